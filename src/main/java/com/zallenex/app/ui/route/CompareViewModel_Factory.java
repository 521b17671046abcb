/*
 * Builds CompareViewModel instances for Dagger from two providers, one for a CompareSelection and
 * one for the preferences repository. Both are resolved on every get() and passed to the static
 * newInstance in that order.
 */
package com.zallenex.app.ui.route;

import com.zallenex.app.data.prefs.PreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CompareViewModel_Factory implements Factory<CompareViewModel> {
  private final Provider<CompareSelection> selectionProvider;

  private final Provider<PreferencesRepository> prefsRepoProvider;

  public CompareViewModel_Factory(Provider<CompareSelection> selectionProvider,
      Provider<PreferencesRepository> prefsRepoProvider) {
    this.selectionProvider = selectionProvider;
    this.prefsRepoProvider = prefsRepoProvider;
  }

  @Override
  public CompareViewModel get() {
    // Both providers are resolved again on each call. RouteViewModel_Factory also takes a
    // CompareSelection provider, so whether the two view models see the same selection depends on
    // how that provider is scoped.
    return newInstance(selectionProvider.get(), prefsRepoProvider.get());
  }

  public static CompareViewModel_Factory create(Provider<CompareSelection> selectionProvider,
      Provider<PreferencesRepository> prefsRepoProvider) {
    return new CompareViewModel_Factory(selectionProvider, prefsRepoProvider);
  }

  /**
   * Static path for callers that already hold the selection and repository.
   */
  public static CompareViewModel newInstance(CompareSelection selection,
      PreferencesRepository prefsRepo) {
    return new CompareViewModel(selection, prefsRepo);
  }
}
