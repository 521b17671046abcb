/*
 * Dagger factory for the KeyModule flag: get() boxes the true from KeyModule.provide(), and
 * create() returns one shared instance.
 */
package com.zallenex.app.ui.route;

import dagger.internal.Factory;

public final class CompareViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CompareViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CompareViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the instance is built on the first create() call, and JVM class initialization
   * makes that thread-safe.
   */
  private static final class InstanceHolder {
    static final CompareViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CompareViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
