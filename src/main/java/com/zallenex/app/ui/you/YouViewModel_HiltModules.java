/*
 * Registers YouViewModel in Hilt's class-keyed view model maps: BindsModule binds the view model
 * as a ViewModel under its class key, and KeyModule adds a true entry under the same key.
 */
package com.zallenex.app.ui.you;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class YouViewModel_HiltModules {
  private YouViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(YouViewModel.class)
    public abstract ViewModel binds(YouViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(YouViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
