// Stand-in for Kotlin's I/O helpers.
package w3;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

public final class a {
  /** The reader's whole text. */
  public static String L(Reader reader) throws IOException {
    StringWriter text = new StringWriter();
    reader.transferTo(text);
    return text.toString();
  }
}
