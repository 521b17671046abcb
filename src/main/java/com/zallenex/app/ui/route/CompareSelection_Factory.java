/*
 * Dagger factory for CompareSelection, which takes no dependencies. Each get() builds a new
 * object, while create() always hands back the single shared factory.
 */
package com.zallenex.app.ui.route;

import dagger.internal.Factory;

public final class CompareSelection_Factory implements Factory<CompareSelection> {
  @Override
  public CompareSelection get() {
    return newInstance();
  }

  public static CompareSelection_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CompareSelection newInstance() {
    return new CompareSelection();
  }

  private static final class InstanceHolder {
    static final CompareSelection_Factory INSTANCE = new CompareSelection_Factory();
  }
}
