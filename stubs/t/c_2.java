// Stand-in for AndroidX's ContextCompat; hands on to the platform.
package t;

import android.content.Context;

public final class c_2 {
  public static int a(Context context, String permission) {
    return context.checkSelfPermission(permission);
  }
}
