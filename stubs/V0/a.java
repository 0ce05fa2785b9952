// Stand-in for the main-thread executor: runs each command on the main looper.
package V0;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

public final class a implements Executor {
  private final Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public void execute(Runnable command) {
    handler.post(command);
  }
}
