// Stand-in for Kotlin's intrinsic null-safe equality.
package h3;

import java.util.Objects;

public final class h_2 {
  public static boolean a(Object first, Object second) {
    return Objects.equals(first, second);
  }
}
