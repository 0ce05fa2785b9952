// Stand-in for Google Play's integrity service (not served here). It refuses a nonce that is not
// URL-safe Base64, and answers any other with an unsigned token made from the nonce and the app's
// package name; it gives no verdict.
package com.google.android.play.core.integrity;

import android.content.Context;
import com.google.android.gms.tasks.Task;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class IntegrityManager {
  private final Context context;

  public IntegrityManager(Context context) {
    this.context = context;
  }

  public Task<IntegrityTokenResponse> requestIntegrityToken(IntegrityTokenRequest request) {
    try {
      // Only the Base64 form is checked here; the Play service also refuses a nonce that is too
      // short or too long.
      Base64.getUrlDecoder().decode(request.nonce());
    } catch (IllegalArgumentException e) {
      return new Task<>(null,
          new IllegalArgumentException("Nonce is not URL-safe Base64: " + e.getMessage()));
    }
    String payload = "{\"requestPackageName\":\"" + context.getPackageName()
        + "\",\"nonce\":\"" + request.nonce() + "\"}";
    return new Task<>(new IntegrityTokenResponse(Base64.getUrlEncoder().withoutPadding()
        .encodeToString(payload.getBytes(StandardCharsets.UTF_8))), null);
  }
}
