/*
 * Ends the success path of an integrity request: ListenerAdapter calls onToken, and the token
 * becomes the success value of the pending MethodChannel reply. caseId is stored, but onToken
 * ignores it.
 */
package app.platform;

import io.flutter.plugin.common.MethodChannel;

/**
 * Takes the integrity token and replies it. caseId picks the behaviour, as in
 * PlatformMethodHandler; 2, the integrity reply, is the only one.
 */
public final class ResultCallback {
  public final int caseId;
  public final MethodChannel.Result result;

  public ResultCallback(int caseId, MethodChannel.Result result) {
    this.caseId = caseId;
    this.result = result;
  }

  public void onToken(String token) {
    result.success(token);
  }
}
