// Stand-in for Google Play's integrity service: the response that carries the token.
package o1;

public final class TokenResponse {
  public final String token;

  public TokenResponse(String token) {
    this.token = token;
  }
}
