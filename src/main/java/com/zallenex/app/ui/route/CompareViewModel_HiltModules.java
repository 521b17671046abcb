/*
 * Registers CompareViewModel in two Dagger map multibindings, both keyed lazily by its class.
 * BindsModule puts the instance, typed as ViewModel, into one map. KeyModule puts a true flag
 * under the same key in a second map.
 */
package com.zallenex.app.ui.route;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CompareViewModel_HiltModules {
  private CompareViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CompareViewModel.class)
    public abstract ViewModel binds(CompareViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CompareViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
