// Stand-in for Google Play's integrity service: holder of the one shared component.
package com.google.android.play.core.integrity;

public final class IntegrityComponentHolder {
  public static IntegrityComponent component;
}
