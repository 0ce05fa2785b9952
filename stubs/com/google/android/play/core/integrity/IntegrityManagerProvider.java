// Stand-in for Google Play's integrity service: provides the integrity manager, made once.
package com.google.android.play.core.integrity;

import android.content.Context;

public final class IntegrityManagerProvider {
  private final Context context;
  private IntegrityManager manager;

  public IntegrityManagerProvider(Context context) {
    this.context = context;
  }

  public synchronized IntegrityManager get() {
    if (manager == null) {
      manager = new IntegrityManager(context);
    }
    return manager;
  }
}
