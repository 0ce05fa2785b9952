// Stand-in for AndroidX's ActivityCompat; hands on to the platform.
package s;

import android.app.Activity;

public final class a {
  public static void c(Activity activity, String[] permissions, int requestCode) {
    activity.requestPermissions(permissions, requestCode);
  }
}
