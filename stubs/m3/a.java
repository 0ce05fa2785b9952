// Stand-in for Kotlin's Charsets.
package m3;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class a {
  public static final Charset a = StandardCharsets.UTF_8;
}
