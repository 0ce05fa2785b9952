// Stand-in for the Flutter engine's method channel types: a channel's call handler and the reply
// to a method call.
package io.flutter.plugin.common;

public final class MethodChannel {
  private MethodChannel() {}

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  public interface Result {
    void success(Object value);

    void error(String code, String message, Object details);

    void notImplemented();
  }
}
