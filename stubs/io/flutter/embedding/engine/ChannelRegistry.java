// Stand-in for the Flutter engine's part that holds each method channel's handler and delivers
// the Dart side's calls to it.
package io.flutter.embedding.engine;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public final class ChannelRegistry {
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

  public void register(String channel, MethodChannel.MethodCallHandler handler) {
    handlers.put(channel, handler);
  }

  /** A channel with no handler answers as a method that is not implemented. */
  public void send(String channel, MethodCall call, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      result.notImplemented();
    } else {
      handler.onMethodCall(call, result);
    }
  }
}
