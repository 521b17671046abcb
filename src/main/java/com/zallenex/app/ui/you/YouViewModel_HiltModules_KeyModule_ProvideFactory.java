/*
 * Supplies the YouViewModel key flag as a Factory of Boolean, where get delegates to provide,
 * which returns KeyModule's true value. create hands back a single instance held in a nested class
 * that is only initialized on first use.
 */
package com.zallenex.app.ui.you;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class YouViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static YouViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return YouViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final YouViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new YouViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
