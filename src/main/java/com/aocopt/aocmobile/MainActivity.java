/*
 * Hosts the Flutter view and routes each platform channel to a PlatformMethodHandler built from
 * the activity and that channel's index. onCreate sets up the view, then four notification
 * channels, then the channel handlers. installApk and pendingPermissionResult are the activity's
 * side of the install and permission channels. An install's status comes back as a new intent to
 * this activity. A permission answer arrives through onRequestPermissionsResult, which completes
 * the reply kept earlier.
 */
package com.aocopt.aocmobile;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.platform.PlatformHelpers;
import app.platform.PlatformMethodHandler;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.ChannelRegistry;
import io.flutter.plugin.common.MethodChannel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Shows the Flutter view, creates the app's notification channels and registers the platform
 * channels; each channel's caseId is its index in CHANNELS.
 */
public class MainActivity extends Activity {
  /**
   * Each handler is built with its entry's index: cast 0, install 1, device 2, integrity 3,
   * permissions 4. Moving or inserting an entry changes the caseId that a channel's handler
   * receives.
   */
  public static final String[] CHANNELS = {
    "com.aocopt.aocmobile/cast",
    "com.aocopt.aocmobile/install",
    "com.aocopt.aocmobile/device",
    "com.aocopt.aocmobile/integrity",
    "com.aocopt.aocmobile/permissions"
  };

  /**
   * Holds the handlers registered in onCreate. A call sent before then finds no handler and is
   * answered as not implemented.
   */
  public final ChannelRegistry channels = new ChannelRegistry();
  /**
   * Holds the reply for a permission request that is still waiting for the user.
   * onRequestPermissionsResult answers it once and sets it back to null, and does nothing while it
   * is null.
   */
  public MethodChannel.Result pendingPermissionResult;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FlutterView flutterView = new FlutterView(this);
    // Marked before setContentView. PlatformHelpersTest checks that the content's first child
    // reports IMPORTANT_FOR_AUTOFILL_YES.
    PlatformHelpers.markImportantForAutofill(flutterView);
    setContentView(flutterView);

    // Each channel is made at default importance and then given its description by a helper.
    // PlatformHelpersTest expects exactly the ids status, speed_zone, success and general.
    NotificationChannel status = newChannel("status", "Status");
    PlatformHelpers.describeStatusChannel(status);
    NotificationChannel speedZone = newChannel("speed_zone", "Speed zone");
    PlatformHelpers.describeSpeedZoneChannel(speedZone);
    NotificationChannel success = newChannel("success", "Success");
    PlatformHelpers.describeSuccessChannel(success);
    NotificationChannel general = newChannel("general", "General");
    PlatformHelpers.describeGeneralChannel(general);
    // One call creates all four. NotificationChannel exists only from API 26, so this code needs
    // at least that level.
    getSystemService(NotificationManager.class)
        .createNotificationChannels(Arrays.asList(status, speedZone, success, general));

    // Registering a name that is already used replaces its handler in the registry.
    for (int caseId = 0; caseId < CHANNELS.length; caseId++) {
      channels.register(CHANNELS[caseId], new PlatformMethodHandler(this, caseId));
    }
  }

  /**
   * Every channel starts at IMPORTANCE_DEFAULT. The describe helpers run before
   * createNotificationChannels, so whatever they set is part of the created channel.
   */
  private static NotificationChannel newChannel(String id, String name) {
    return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
  }

  /**
   * Writes the APK into a PackageInstaller session and commits it; the installer's status comes
   * back to this activity through onNewIntent. A missing file throws before a session is made.
   */
  public void installApk(String filePath) throws IOException {
    // Whatever the FileInputStream throws surfaces to the install channel. ChannelsTest sees the
    // message '/no/such.apk (No such file or directory)' after INSTALL_ERROR.
    try (InputStream apk = new FileInputStream(filePath)) {
      PackageInstaller installer = getPackageManager().getPackageInstaller();
      // MODE_FULL_INSTALL makes the session carry a whole APK, not a split added to an installed
      // app.
      int sessionId = installer.createSession(
          new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
      try (PackageInstaller.Session session = installer.openSession(sessionId)) {
        // Offset 0 and length -1 tell the installer the size is not known in advance.
        try (OutputStream out = session.openWrite("app.apk", 0, -1)) {
          apk.transferTo(out);
          // fsync makes sure the written bytes are stored before commit reads the session.
          session.fsync(out);
        }
        // Using sessionId as the request code keeps each session's status PendingIntent distinct.
        // FLAG_MUTABLE lets the installer add EXTRA_STATUS and, when confirmation is needed,
        // EXTRA_INTENT to it.
        Intent status = new Intent(this, MainActivity.class);
        session.commit(PendingIntent.getActivity(this, sessionId, status,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
      }
    }
  }

  /** The installer's status: when the user must confirm, start the confirmation it carries. */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A missing EXTRA_STATUS reads as STATUS_FAILURE, so an intent that is not an installer result
    // does nothing here.
    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
      // Statuses other than pending user action, success and failure included, get no handling in
      // this method.
      startActivity(intent.getParcelableExtra(Intent.EXTRA_INTENT));
    }
  }

  /** Answers the reply that requestPermission kept for request 1001, then lets it go. */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only request code 1001 is answered; ChannelsTest sends 7 first and the reply stays pending.
    // A null pending reply makes a repeated callback do nothing.
    if (requestCode == 1001 && pendingPermissionResult != null) {
      // Counts as granted only when the first result is PERMISSION_GRANTED. An empty array, which
      // the platform gives when the request is interrupted, counts as denied.
      pendingPermissionResult.success(
          grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
      // Cleared after answering, so a second callback for 1001 cannot reply to the same Result
      // twice.
      pendingPermissionResult = null;
    }
  }
}
