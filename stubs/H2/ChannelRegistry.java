// Stand-in for the Flutter engine's part that holds each method channel's handler and delivers
// the Dart side's calls to it.
package H2;

import G2.k_2;
import java.util.HashMap;
import java.util.Map;

public final class ChannelRegistry {
  private final Map<String, n> handlers = new HashMap<>();

  public void register(String channel, n handler) {
    handlers.put(channel, handler);
  }

  /** A channel with no handler answers as a method that is not implemented. */
  public void send(String channel, m_2 call, k_2 result) {
    n handler = handlers.get(channel);
    if (handler == null) {
      result.b();
    } else {
      handler.m(call, result);
    }
  }
}
