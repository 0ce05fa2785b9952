/*
 * Runs the app from the command line. start() builds MainActivity through Robolectric's lifecycle,
 * turns -Dargs into a map, sends one call through the activity's ChannelRegistry, optionally
 * answers a permission prompt, and prints the Reply's text. ChannelsTest reuses send and
 * answerPermission. Both run the main looper after acting, so replies posted there arrive before
 * the caller looks.
 */
package com.aocopt.aocmobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start, not a test (surefire's patterns skip it): starts MainActivity under Robolectric,
 * plays the Dart side's part and prints the reply.
 * mvn -q test -Dtest=AppStart -Dchannel=C -Dmethod=M [-Dargs=k=v,k=v] [-Dgrant=true|false]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  /** Records the reply to one call, as the Dart side receives it. */
  public static final class Reply implements MethodChannel.Result {
    /**
     * Stays 'no reply' when a handler keeps the Result for later, as the permission channel does
     * until the user answers.
     */
    public String text = "no reply";
    /**
     * Only success sets this; after an error or notImplemented it stays null for a fresh Reply.
     */
    public Object value;

    @Override
    public void success(Object value) {
      this.value = value;
      text = "success: " + value;
    }

    @Override
    public void notImplemented() {
      text = "not implemented";
    }

    @Override
    public void error(String code, String message, Object details) {
      text = "error: " + code + ": " + message;
    }
  }

  /** Sends the call to the channel through MainActivity's registry and runs the main looper. */
  public static Reply send(MainActivity activity, String channel, String method, Map<String, ?> args) {
    Reply reply = new Reply();
    activity.channels.send(channel, new MethodCall(method, args), reply);
    // idle runs everything posted to the main looper, such as listeners added with
    // TaskExecutors.MAIN_THREAD. Without it, a posted reply would still read 'no reply'.
    shadowOf(Looper.getMainLooper()).idle();
    return reply;
  }

  /** Answers the activity's last permission request as the user would. */
  public static void answerPermission(MainActivity activity, boolean grant) {
    // Needs an earlier permission request on this activity; the answer goes to whichever request
    // was made last.
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    if (grant) {
      // Granting in the shadow application as well keeps later checkSelfPermission calls
      // consistent with the answer; a denial leaves grants as they were.
      shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
    }
    int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    // Only one result is sent, matching the single grantResults[0] that MainActivity reads.
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {answer});
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void start() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Stays null when -Dargs is not given, so the call has no arguments and every
    // MethodCall.argument lookup gives null.
    Map<String, String> args = null;
    String given = System.getProperty("args", "");
    if (!given.isEmpty()) {
      args = new HashMap<>();
      for (String pair : given.split(",")) {
        // Limit 2 keeps any later '=' inside the value: 'k=a=b' gives key k and value 'a=b'. A
        // pair without '=' has no second element and throws ArrayIndexOutOfBoundsException.
        String[] keyValue = pair.split("=", 2);
        args.put(keyValue[0], keyValue[1]);
      }
    }
    Reply reply = send(activity, System.getProperty("channel"), System.getProperty("method"), args);
    // Boolean.getBoolean reads the property itself and is true only for 'true', ignoring case; any
    // other value denies.
    if (System.getProperty("grant") != null) {
      answerPermission(activity, Boolean.getBoolean("grant"));
    }
    // Printed after the permission answer, because a permission reply only arrives at that point.
    System.out.println(reply.text);
  }
}
