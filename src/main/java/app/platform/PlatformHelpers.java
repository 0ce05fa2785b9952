/*
 * Static single-call wrappers over Android framework APIs. They set descriptions and lock-screen
 * visibility on notification channels, create one fixed-id channel, fetch the sRGB color space,
 * build and abandon audio focus requests, and make a one-shot vibration. Each method works only on
 * the object passed in or the value it returns, and keeps no state.
 */
package app.platform;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.VibrationEffect;
import android.view.View;

import io.flutter.embedding.android.FlutterView;

public abstract class PlatformHelpers {
  public static void doNothing() {}

  public static void markImportantForAutofill(FlutterView view) {
    view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
  }

  public static void describeStatusChannel(NotificationChannel channel) {
    channel.setDescription("Operation status changes, assessment updates, timeline notes");
  }

  public static void describeSpeedZoneChannel(NotificationChannel channel) {
    channel.setDescription("Speed zone change notifications");
  }

  public static void describeSuccessChannel(NotificationChannel channel) {
    channel.setDescription("Success notifications for online events");
  }

  public static void describeGeneralChannel(NotificationChannel channel) {
    channel.setDescription("General information notifications");
  }

  /**
   * Private visibility lets a notification on this channel appear on a secure lock screen with its
   * sensitive content hidden there.
   */
  public static void showOnLockscreen(NotificationChannel channel) {
    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
  }

  public static NotificationChannel createGeolocatorChannel(String name) {
    // The channel id is fixed, so every call builds a channel with the same id. IMPORTANCE_NONE
    // keeps its notifications from being shown or making sound.
    return new NotificationChannel("geolocator_channel_01", name, NotificationManager.IMPORTANCE_NONE);
  }

  public static ColorSpace createSrgbColorSpace() {
    return ColorSpace.get(ColorSpace.Named.SRGB);
  }

  public static AudioFocusRequest.Builder newAudioFocusBuilder(int focusGain) {
    return new AudioFocusRequest.Builder(focusGain);
  }

  public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest request) {
    audioManager.abandonAudioFocusRequest(request);
  }

  public static VibrationEffect oneShotVibration(long durationMs) {
    // DEFAULT_AMPLITUDE leaves the strength to the device, so only the duration in milliseconds
    // varies between calls.
    return VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE);
  }
}
