package G2;

import n1.FailureListener;

/**
 * The integrity task's failure listener: replies the failure as INTEGRITY_ERROR. caseId picks the
 * behaviour, as in PlatformMethodHandler; 2, the integrity reply, is the only one.
 */
public final class ResultForwarder implements FailureListener {
  public final k_2 result;
  public final int caseId;

  public ResultForwarder(k_2 result, int caseId) {
    this.result = result;
    this.caseId = caseId;
  }

  @Override
  public void onFailure(Exception exception) {
    result.c("INTEGRITY_ERROR", exception.getMessage(), null);
  }
}
