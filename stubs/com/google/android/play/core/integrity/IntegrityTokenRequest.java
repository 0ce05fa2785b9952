// Stand-in for Google Play's integrity service: a token request.
package com.google.android.play.core.integrity;

public final class IntegrityTokenRequest {
  private final String nonce;

  public IntegrityTokenRequest(String nonce) {
    this.nonce = nonce;
  }

  public String nonce() {
    return nonce;
  }
}
