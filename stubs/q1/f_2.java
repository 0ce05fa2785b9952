// Stand-in for Google Play's integrity service: provides the integrity manager, made once.
package q1;

import android.content.Context;
import o1.b_2;

public final class f_2 {
  private final Context context;
  private b_2 manager;

  public f_2(Context context) {
    this.context = context;
  }

  public synchronized Object f() {
    if (manager == null) {
      manager = new b_2(context);
    }
    return manager;
  }
}
