// Stand-in for the Flutter engine's method call: the method's name and its map of arguments.
package H2;

import java.util.Map;

public final class m_2 {
  public final String a;
  private final Map<String, ?> arguments;

  public m_2(String method, Map<String, ?> arguments) {
    this.a = method;
    this.arguments = arguments;
  }

  /** The argument of that name; null when there are no arguments. */
  @SuppressWarnings("unchecked")
  public <T> T a(String key) {
    return arguments == null ? null : (T) arguments.get(key);
  }
}
