// Stand-in for Google Play's integrity service: a token request.
package o1;

public final class h_2 {
  public final String a;

  public h_2(String nonce) {
    this.a = nonce;
  }
}
