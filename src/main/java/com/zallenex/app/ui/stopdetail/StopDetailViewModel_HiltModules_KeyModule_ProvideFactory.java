/*
 * Exposes KeyModule's true flag as a Dagger Factory of Boolean, with get delegating to provide.
 * create always returns one shared instance, held in a nested class so that it is built only on
 * first use.
 */
package com.zallenex.app.ui.stopdetail;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StopDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StopDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return StopDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final StopDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StopDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
