/*
 * Ends the failure path of an integrity request: the failed task's exception becomes a channel
 * error with code INTEGRITY_ERROR, the exception's message as text and null details. caseId is
 * kept but never consulted by onFailure.
 */
package app.platform;

import com.google.android.gms.tasks.OnFailureListener;
import io.flutter.plugin.common.MethodChannel;

/**
 * The integrity task's failure listener: replies the failure as INTEGRITY_ERROR. caseId picks the
 * behaviour, as in PlatformMethodHandler; 2, the integrity reply, is the only one.
 */
public final class ResultForwarder implements OnFailureListener {
  public final MethodChannel.Result result;
  public final int caseId;

  public ResultForwarder(MethodChannel.Result result, int caseId) {
    this.result = result;
    this.caseId = caseId;
  }

  @Override
  public void onFailure(Exception exception) {
    result.error("INTEGRITY_ERROR", exception.getMessage(), null);
  }
}
