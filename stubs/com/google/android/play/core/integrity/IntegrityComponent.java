// Stand-in for Google Play's integrity service: the component that provides the manager.
package com.google.android.play.core.integrity;

import android.content.Context;

public final class IntegrityComponent {
  public final IntegrityManagerProvider managerProvider;

  public IntegrityComponent(Context context) {
    this.managerProvider = new IntegrityManagerProvider(context);
  }
}
