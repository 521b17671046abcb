/*
 * Builds StopDetailViewModel instances for Dagger. It holds one provider for each constructor
 * dependency, and each get() call takes a value from every provider and passes them to the
 * constructor through newInstance. create is the static entry that wires the three providers in,
 * while newInstance lets callers that already hold the repositories build the view model directly.
 */
package com.zallenex.app.ui.stopdetail;

import com.zallenex.app.data.auth.AuthRepository;
import com.zallenex.app.data.chargers.ChargersRepository;
import com.zallenex.app.data.prefs.PreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StopDetailViewModel_Factory implements Factory<StopDetailViewModel> {
  private final Provider<ChargersRepository> chargersRepoProvider;

  private final Provider<PreferencesRepository> prefsRepoProvider;

  private final Provider<AuthRepository> authRepoProvider;

  public StopDetailViewModel_Factory(
      Provider<ChargersRepository> chargersRepoProvider,
      Provider<PreferencesRepository> prefsRepoProvider,
      Provider<AuthRepository> authRepoProvider) {
    this.chargersRepoProvider = chargersRepoProvider;
    this.prefsRepoProvider = prefsRepoProvider;
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public StopDetailViewModel get() {
    // The providers are read on every call, in constructor order, so each get() returns a new view
    // model and this factory caches nothing.
    return newInstance(chargersRepoProvider.get(), prefsRepoProvider.get(), authRepoProvider.get());
  }

  public static StopDetailViewModel_Factory create(
      Provider<ChargersRepository> chargersRepoProvider,
      Provider<PreferencesRepository> prefsRepoProvider,
      Provider<AuthRepository> authRepoProvider) {
    return new StopDetailViewModel_Factory(chargersRepoProvider, prefsRepoProvider, authRepoProvider);
  }

  public static StopDetailViewModel newInstance(ChargersRepository chargersRepo,
      PreferencesRepository prefsRepo, AuthRepository authRepo) {
    return new StopDetailViewModel(chargersRepo, prefsRepo, authRepo);
  }
}
