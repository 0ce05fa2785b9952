package U2;

import I.ResultCallback;
import n1.SuccessListener;
import o1.TokenResponse;

/**
 * The integrity task's success listener: hands the response's token to the callback. caseId picks
 * the behaviour, as in PlatformMethodHandler; 16, the token response, is the only one.
 */
public final class ListenerAdapter implements SuccessListener {
  public final int caseId;
  public final ResultCallback callback;

  public ListenerAdapter(int caseId, ResultCallback callback) {
    this.caseId = caseId;
    this.callback = callback;
  }

  @Override
  public void onSuccess(Object response) {
    callback.onToken(((TokenResponse) response).token);
  }
}
