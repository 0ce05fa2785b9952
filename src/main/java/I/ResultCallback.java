package I;

import G2.k_2;

/**
 * Takes the integrity token and replies it. caseId picks the behaviour, as in
 * PlatformMethodHandler; 2, the integrity reply, is the only one.
 */
public final class ResultCallback {
  public final int caseId;
  public final k_2 result;

  public ResultCallback(int caseId, k_2 result) {
    this.caseId = caseId;
    this.result = result;
  }

  public void onToken(String token) {
    result.a(token);
  }
}
