// Stand-in for Kotlin's map helpers.
package Y2;

import X2.c_2;
import java.util.Map;

public final class o_2 {
  /** A HashMap capacity that holds expectedSize entries without a resize at load factor 0.75. */
  public static int Z(int expectedSize) {
    return (int) Math.ceil(expectedSize / 0.75);
  }

  @SuppressWarnings("unchecked")
  public static void b0(Map map, c_2[] pairs) {
    for (c_2 pair : pairs) {
      map.put(pair.a, pair.b);
    }
  }
}
