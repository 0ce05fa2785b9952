// Stand-in for Google Play services' task executors.
package n1;

public final class k_2 {
  public static final V0.a a = new V0.a();
}
