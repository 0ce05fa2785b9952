// Stand-in for Google Play services' task. The stand-in service hands out tasks that are already
// finished; a listener added to one runs on its executor.
package n1;

import java.util.concurrent.Executor;

public final class o_2 {
  private final Object result;
  private final Exception exception;

  public o_2(Object result, Exception exception) {
    this.result = result;
    this.exception = exception;
  }

  public void b(Executor executor, SuccessListener listener) {
    if (exception == null) executor.execute(() -> listener.onSuccess(result));
  }

  public void a(Executor executor, FailureListener listener) {
    if (exception != null) executor.execute(() -> listener.onFailure(exception));
  }
}
