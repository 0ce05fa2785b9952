/*
 * Checks each platform channel end to end. Every test builds a fresh MainActivity, sends a
 * MethodCall through its ChannelRegistry via AppStart.send, and inspects the Reply along with
 * Robolectric's record of started activities, permission requests and content. The call helpers
 * add the 'com.aocopt.aocmobile/' prefix so names match MainActivity.CHANNELS. The integrity tests
 * run against the stub IntegrityManager, whose token is Base64 of a JSON payload, so the nonce can
 * be read back out.
 */
package com.aocopt.aocmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Each job through the channel that MainActivity registers for it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
  /**
   * Kept alongside the activity so tests can deliver new intents through the lifecycle, which the
   * onNewIntent test needs.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @Before
  public void start() {
    // setup runs create, start and resume, so channels are registered before any call.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
  }

  private AppStart.Reply call(String channel, String method, Map<String, ?> args) {
    return AppStart.send(activity, "com.aocopt.aocmobile/" + channel, method, args);
  }

  private AppStart.Reply call(String channel, String method, String key, String value) {
    // singletonMap gives a call with one argument. Passing null to the other form gives a call
    // with no arguments at all.
    return call(channel, method, Collections.singletonMap(key, value));
  }

  // ── cast ──

  @Test
  public void castOpensCastSettings() {
    // Robolectric does not check activity resolution by default, so the first intent,
    // CAST_SETTINGS, starts.
    assertEquals(Boolean.TRUE, call("cast", "openCastSettings", null).value);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals("android.settings.CAST_SETTINGS", started.getAction());
    // The flags must be exactly FLAG_ACTIVITY_NEW_TASK, so adding any other flag to the intent
    // fails this test.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
  }

  @Test
  public void castFallsBackToWirelessSettings() {
    // checkActivities(true) makes an intent with no registered activity impossible to start.
    // CAST_SETTINGS, having none, cannot start, and the handler falls back to
    // ACTION_WIRELESS_SETTINGS, registered just below.
    shadowOf(activity.getApplication()).checkActivities(true);
    ResolveInfo wireless = new ResolveInfo();
    wireless.activityInfo = new ActivityInfo();
    wireless.activityInfo.packageName = "com.android.settings";
    wireless.activityInfo.name = "WirelessSettings";
    shadowOf(activity.getPackageManager())
        .addResolveInfoForIntent(new Intent(Settings.ACTION_WIRELESS_SETTINGS), wireless);
    assertEquals(Boolean.TRUE, call("cast", "openCastSettings", null).value);
    assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
        shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void castRepliesFalseWhenNoSettingsOpen() {
    shadowOf(activity.getApplication()).checkActivities(true);
    // With neither settings screen resolvable, the reply is false rather than an error.
    assertEquals(Boolean.FALSE, call("cast", "openCastSettings", null).value);
  }

  @Test
  public void unknownMethodIsNotImplemented() {
    // A method name the channel does not know gets notImplemented, not an error.
    assertEquals("not implemented", call("cast", "closeCastSettings", null).text);
  }

  // ── install ──

  @Test
  public void installCommitsSessionWithStatusBackToApp() throws Exception {
    File apk = new File(activity.getCacheDir(), "update.apk");
    // Three bytes are enough because nothing in this run checks the content before commit.
    Files.write(apk.toPath(), new byte[] {1, 2, 3});
    assertEquals(Boolean.TRUE, call("install", "installApk", "filePath", apk.getPath()).value);
    // The next activity started on the application is the session's status intent, and it names
    // MainActivity.
    Intent status = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), status.getComponent().getClassName());
  }

  @Test
  public void installErrors() {
    // The FileInputStream message, the path plus ' (No such file or directory)', is passed on
    // after INSTALL_ERROR. A call without arguments gets INVALID_ARG instead.
    assertEquals("error: INSTALL_ERROR: /no/such.apk (No such file or directory)",
        call("install", "installApk", "filePath", "/no/such.apk").text);
    assertEquals("error: INVALID_ARG: filePath is required",
        call("install", "installApk", null).text);
  }

  @Test
  public void installStatusPendingUserActionStartsConfirmation() {
    Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
    // controller.newIntent delivers the intent to the running activity's onNewIntent, the way the
    // installer's status intent would arrive.
    controller.newIntent(new Intent(activity, MainActivity.class)
        .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
        .putExtra(Intent.EXTRA_INTENT, confirm));
    // Only the action is compared, since onNewIntent starts the carried intent as it was received.
    assertEquals(confirm.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
  }

  // ── device ──

  @Test
  public void deviceIdDerivedFromAndroidIdAndKept() {
    // Gives the id derivation a known input; the expected UUID below comes from this value.
    Settings.Secure.putString(activity.getContentResolver(), "android_id", "a1b2c3d4e5f60718");
    Map<?, ?> info = (Map<?, ?>) call("device", "getDeviceInfo", null).value;
    assertEquals("06c33c0f-2526-4a1a-b08c-5992aa71e845", info.get("deviceId"));
    assertEquals(Build.MODEL, info.get("model"));
    // name joins the manufacturer and the model with one space.
    assertEquals(Build.MANUFACTURER + " " + Build.MODEL, info.get("name"));
    // The second call must return the same map even with a different android_id, so the first id
    // is kept rather than derived again.
    Settings.Secure.putString(activity.getContentResolver(), "android_id", "0000000000000000");
    assertEquals(info, call("device", "getDeviceInfo", null).value);
  }

  @Test
  public void deviceIdFromMediaStoreFile() throws Exception {
    ContentValues values = new ContentValues();
    // A Downloads entry with this name wins over android_id when present.
    values.put(MediaStore.Downloads.DISPLAY_NAME, "aoc_device_id.txt");
    Uri uri = activity.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
    try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
      // The spaces and newline around the id show that the file's content is trimmed before use.
      out.write("  from-file-id \n".getBytes(StandardCharsets.UTF_8));
    }
    Map<?, ?> info = (Map<?, ?>) call("device", "getDeviceInfo", null).value;
    assertEquals("from-file-id", info.get("deviceId"));
  }

  @Test
  public void deviceIdFromRawDownloadsFile() throws Exception {
    // The same file name is written straight into the public Downloads directory instead of
    // through MediaStore; the tab and newline are trimmed too.
    File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    downloads.mkdirs();
    Files.write(new File(downloads, "aoc_device_id.txt").toPath(),
        "\tfrom-raw-file\n".getBytes(StandardCharsets.UTF_8));
    Map<?, ?> info = (Map<?, ?>) call("device", "getDeviceInfo", null).value;
    assertEquals("from-raw-file", info.get("deviceId"));
  }

  // ── integrity ──

  @Test
  public void integrityTokenCarriesNonce() {
    // The stub manager only needs the nonce to decode as URL-safe Base64.
    String nonce = "bm9uY2UtMTIzNDU2Nzg5MA";
    String token = (String) call("integrity", "requestIntegrityToken", "nonce", nonce).value;
    // The stub's token is URL-safe Base64 of a JSON payload, so decoding it shows the nonce that
    // was sent, quoted as a JSON string.
    String payload = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
    // The payload is passed as the assertion message, so a failure prints what came back.
    assertTrue(payload, payload.contains("\"nonce\":\"" + nonce + "\""));
  }

  @Test
  public void integrityErrors() {
    // A space and '!' are outside the URL-safe alphabet, so the stub's task fails and the reply is
    // INTEGRITY_ERROR. startsWith is used because the decoder's own message follows.
    assertTrue(call("integrity", "requestIntegrityToken", "nonce", "not base64!").text
        .startsWith("error: INTEGRITY_ERROR: Nonce is not URL-safe Base64"));
    // A call without a nonce gets INVALID_ARG, not INTEGRITY_ERROR.
    assertEquals("error: INVALID_ARG: nonce is required",
        call("integrity", "requestIntegrityToken", null).text);
  }

  // ── permissions ──

  @Test
  public void permissionAlreadyGrantedRepliesTrue() {
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    // With POST_NOTIFICATIONS already granted, the reply comes at once without waiting for a user
    // answer.
    assertEquals(Boolean.TRUE, call("permissions", "requestPermission", null).value);
  }

  @Test
  public void permissionAskedWith1001AndAnsweredByUser() {
    AppStart.Reply reply = call("permissions", "requestPermission", null);
    // The Result is held until the user answers, so nothing has been replied yet.
    assertEquals("no reply", reply.text);
    ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
    assertEquals(1001, asked.requestCode);
    assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
    // A callback with another request code (7) must leave the pending reply untouched.
    activity.onRequestPermissionsResult(7, asked.requestedPermissions, new int[] {0});
    assertEquals("no reply", reply.text);
    AppStart.answerPermission(activity, true);
    assertEquals(Boolean.TRUE, reply.value);
    // The pending Result is cleared after use, so later callbacks cannot answer it again.
    assertNull(activity.pendingPermissionResult);
  }

  @Test
  public void permissionDeniedByUserRepliesFalse() {
    AppStart.Reply reply = call("permissions", "requestPermission", null);
    AppStart.answerPermission(activity, false);
    // A denial answers false rather than an error.
    assertEquals(Boolean.FALSE, reply.value);
  }
}
