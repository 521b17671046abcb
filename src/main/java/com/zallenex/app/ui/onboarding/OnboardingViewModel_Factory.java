/*
 * Builds OnboardingViewModel for Dagger from a PreferencesRepository fetched from its provider on
 * each get call.
 */
package com.zallenex.app.ui.onboarding;

import com.zallenex.app.data.prefs.PreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<PreferencesRepository> prefsRepoProvider;

  public OnboardingViewModel_Factory(Provider<PreferencesRepository> prefsRepoProvider) {
    this.prefsRepoProvider = prefsRepoProvider;
  }

  @Override
  public OnboardingViewModel get() {
    return newInstance(prefsRepoProvider.get());
  }

  public static OnboardingViewModel_Factory create(
      Provider<PreferencesRepository> prefsRepoProvider) {
    return new OnboardingViewModel_Factory(prefsRepoProvider);
  }

  /**
   * A static entry point that bypasses providers, so callers holding a repository can build the
   * view model directly; get also routes through it, so both paths construct the view model the
   * same way.
   */
  public static OnboardingViewModel newInstance(PreferencesRepository prefsRepo) {
    return new OnboardingViewModel(prefsRepo);
  }
}
