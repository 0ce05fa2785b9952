// Stand-in for the Flutter engine's method-call handler of a channel.
package H2;

import G2.k_2;

public interface n {
  void m(m_2 call, k_2 result);
}
