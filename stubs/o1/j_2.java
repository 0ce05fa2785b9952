// Stand-in for Google Play's integrity service: holder of the one shared component.
package o1;

public final class j_2 {
  public static T.d a;
}
