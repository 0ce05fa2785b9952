// Stand-in for Google Play's integrity service: the response that carries the token.
package com.google.android.play.core.integrity;

public final class IntegrityTokenResponse {
  private final String token;

  public IntegrityTokenResponse(String token) {
    this.token = token;
  }

  public String token() {
    return token;
  }
}
