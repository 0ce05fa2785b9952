// Stand-in for the Flutter view that the activity shows; the engine draws nothing here.
package x2;

import android.content.Context;
import android.widget.FrameLayout;

public class m_2 extends FrameLayout {
  public m_2(Context context) {
    super(context);
  }
}
