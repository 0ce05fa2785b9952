/*
 * Forms the success half of an integrity request: the response's token goes to
 * ResultCallback.onToken, which sends it as the channel's success reply. onSuccess never looks at
 * caseId, so every value stored here behaves the same way.
 */
package app.platform;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

/**
 * The integrity task's success listener: hands the response's token to the callback. caseId picks
 * the behaviour, as in PlatformMethodHandler; 16, the token response, is the only one.
 */
public final class ListenerAdapter implements OnSuccessListener<IntegrityTokenResponse> {
  public final int caseId;
  public final ResultCallback callback;

  public ListenerAdapter(int caseId, ResultCallback callback) {
    this.caseId = caseId;
    this.callback = callback;
  }

  @Override
  public void onSuccess(IntegrityTokenResponse response) {
    callback.onToken(response.token());
  }
}
