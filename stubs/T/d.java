// Stand-in for Google Play's integrity service: the component that provides the manager.
package T;

import android.content.Context;
import q1.f_2;

public final class d {
  public final f_2 g;

  public d(Context context) {
    this.g = new f_2(context);
  }
}
