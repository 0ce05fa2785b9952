// Stand-in for Kotlin's text helpers.
package m3;

public final class l_2 {
  /** The text without white space at either end. */
  public static CharSequence X(CharSequence text) {
    return text.toString().strip();
  }
}
