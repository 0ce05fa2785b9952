// Stand-in for Google Play's integrity service (not served here). It refuses a nonce that is not
// URL-safe Base64, and answers any other with an unsigned token made from the nonce and the app's
// package name; it gives no verdict.
package o1;

import android.content.Context;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import n1.o_2;

public final class b_2 {
  private final Context context;

  public b_2(Context context) {
    this.context = context;
  }

  public o_2 a(h_2 request) {
    try {
      Base64.getUrlDecoder().decode(request.a);
    } catch (IllegalArgumentException e) {
      return new o_2(null,
          new IllegalArgumentException("Nonce is not URL-safe Base64: " + e.getMessage()));
    }
    String payload = "{\"requestPackageName\":\"" + context.getPackageName()
        + "\",\"nonce\":\"" + request.a + "\"}";
    return new o_2(new TokenResponse(Base64.getUrlEncoder().withoutPadding()
        .encodeToString(payload.getBytes(StandardCharsets.UTF_8))), null);
  }
}
