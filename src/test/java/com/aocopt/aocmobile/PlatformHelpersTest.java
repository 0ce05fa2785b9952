/*
 * First checks what MainActivity's onCreate leaves behind: four notification channel descriptions
 * and the autofill flag on the Flutter view. Then it calls the static PlatformHelpers one at a
 * time against Robolectric's system services and asserts what those services recorded. The helper
 * tests are independent of each other and use the application context instead of an activity.
 */
package com.aocopt.aocmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import app.platform.PlatformHelpers;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity's start, and the helpers that plugins call with real Android objects. */
@RunWith(RobolectricTestRunner.class)
public class PlatformHelpersTest {
  /**
   * The application context serves the service lookups, so the helper tests need no activity.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void startCreatesNotificationChannelsAndAutofillView() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // A TreeMap sorts by id, so toString gives a fixed order whatever order the manager returns.
    Map<String, String> descriptions = new TreeMap<>();
    for (NotificationChannel channel :
        activity.getSystemService(NotificationManager.class).getNotificationChannels()) {
      descriptions.put(channel.getId(), channel.getDescription());
    }
    assertEquals("{general=General information notifications,"
        + " speed_zone=Speed zone change notifications,"
        + " status=Operation status changes, assessment updates, timeline notes,"
        + " success=Success notifications for online events}", descriptions.toString());
    // The Flutter view is the first child of android.R.id.content because setContentView put it
    // there.
    ViewGroup content = activity.findViewById(android.R.id.content);
    assertEquals(View.IMPORTANT_FOR_AUTOFILL_YES, content.getChildAt(0).getImportantForAutofill());
  }

  @Test
  public void geolocatorChannelIsSilentAndPrivateOnLockscreen() {
    // Only the name is passed; the helper sets the id geolocator_channel_01 itself.
    NotificationChannel channel = PlatformHelpers.createGeolocatorChannel("Location");
    PlatformHelpers.showOnLockscreen(channel);
    NotificationManager manager = context.getSystemService(NotificationManager.class);
    // Registering the channel lets the test read back what the manager kept, not just the object's
    // fields.
    manager.createNotificationChannel(channel);
    NotificationChannel registered = manager.getNotificationChannel("geolocator_channel_01");
    // With IMPORTANCE_NONE the channel's notifications are not shown at all. VISIBILITY_PRIVATE
    // hides their content on a secure lockscreen.
    assertEquals(NotificationManager.IMPORTANCE_NONE, registered.getImportance());
    assertEquals(Notification.VISIBILITY_PRIVATE, registered.getLockscreenVisibility());
  }

  @Test
  public void grantedAudioFocusRequestIsTheOneAbandoned() {
    AudioManager audio = context.getSystemService(AudioManager.class);
    AudioFocusRequest request =
        PlatformHelpers.newAudioFocusBuilder(AudioManager.AUDIOFOCUS_GAIN).build();
    // Focus must be granted first, so the abandon below refers to a request the manager holds.
    assertEquals(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, audio.requestAudioFocus(request));
    PlatformHelpers.abandonAudioFocus(audio, request);
    // assertSame checks that the very same request object was abandoned, not just an equal one.
    assertSame(request, shadowOf(audio).getLastAbandonedAudioFocusRequest());
  }

  @Test
  public void oneShotVibrationReachesVibratorAndZeroThrows() {
    Vibrator vibrator = context.getSystemService(Vibrator.class);
    // The vibrator shadow records the duration of the last one-shot effect, so the 150 ms that
    // goes in comes out.
    vibrator.vibrate(PlatformHelpers.oneShotVibration(150));
    assertEquals(150, shadowOf(vibrator).getMilliseconds());
    // A zero duration throws IllegalArgumentException, so callers must pass a positive number of
    // milliseconds.
    assertThrows(IllegalArgumentException.class, () -> PlatformHelpers.oneShotVibration(0));
  }

  @Test
  public void colourSpaceIsSrgb() {
    // ColorSpace.get returns shared instances, so assertSame holds only if the helper returns the
    // platform's own sRGB object.
    assertSame(ColorSpace.get(ColorSpace.Named.SRGB), PlatformHelpers.createSrgbColorSpace());
  }
}
