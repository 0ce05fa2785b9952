// Stand-in for Kotlin's file and stream helpers.
package i1;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class d {
  /** The file's text in UTF-8. */
  public static String x(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  public static void Q(OutputStream out, String text, Charset charset) throws IOException {
    out.write(text.getBytes(charset));
  }
}
