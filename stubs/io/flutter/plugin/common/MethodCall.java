// Stand-in for the Flutter engine's method call: the method's name and its map of arguments.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
  public final String method;
  private final Map<String, ?> arguments;

  /**
   * Arguments must be a map here; Flutter's MethodCall accepts any object.
   */
  public MethodCall(String method, Map<String, ?> arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  /** The argument of that name; null when there are no arguments. */
  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    return arguments == null ? null : (T) arguments.get(key);
  }
}
