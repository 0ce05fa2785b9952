// Stand-in for Google Play services' task. The stand-in service hands out tasks that are already
// finished; a listener added to one runs on its executor.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public final class Task<TResult> {
  private final TResult result;
  private final Exception exception;

  public Task(TResult result, Exception exception) {
    this.result = result;
    this.exception = exception;
  }

  /**
   * Returns void here; in Play services it returns the task, so listener calls can be chained.
   */
  public void addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
    if (exception == null) executor.execute(() -> listener.onSuccess(result));
  }

  public void addOnFailureListener(Executor executor, OnFailureListener listener) {
    if (exception != null) executor.execute(() -> listener.onFailure(exception));
  }
}
