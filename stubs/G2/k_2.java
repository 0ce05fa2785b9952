// Stand-in for the Flutter engine's reply to a method call.
package G2;

public interface k_2 {
  void a(Object value);

  void b();

  void c(String code, String message, Object details);
}
