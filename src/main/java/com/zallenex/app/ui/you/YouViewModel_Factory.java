/*
 * Builds YouViewModel instances for Dagger from four dependencies: preferences, vehicle catalog,
 * auth and a PendingDetail. The factory keeps a provider for each, and get() takes a value from
 * each provider in constructor order and hands them to newInstance, which calls the constructor.
 * create wraps the four providers in a new factory, and newInstance can also be called directly
 * with ready-made dependencies.
 */
package com.zallenex.app.ui.you;

import com.zallenex.app.data.PendingDetail;
import com.zallenex.app.data.auth.AuthRepository;
import com.zallenex.app.data.prefs.PreferencesRepository;
import com.zallenex.app.data.vehicle.VehicleCatalogRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class YouViewModel_Factory implements Factory<YouViewModel> {
  private final Provider<PreferencesRepository> prefsRepoProvider;

  private final Provider<VehicleCatalogRepository> vehicleCatalogProvider;

  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<PendingDetail> pendingDetailProvider;

  public YouViewModel_Factory(Provider<PreferencesRepository> prefsRepoProvider,
      Provider<VehicleCatalogRepository> vehicleCatalogProvider,
      Provider<AuthRepository> authRepoProvider, Provider<PendingDetail> pendingDetailProvider) {
    this.prefsRepoProvider = prefsRepoProvider;
    this.vehicleCatalogProvider = vehicleCatalogProvider;
    this.authRepoProvider = authRepoProvider;
    this.pendingDetailProvider = pendingDetailProvider;
  }

  @Override
  public YouViewModel get() {
    // Every call asks each provider again, so each get() yields a new view model; whether its
    // dependencies are shared instances depends on how those providers are scoped.
    return newInstance(prefsRepoProvider.get(), vehicleCatalogProvider.get(), authRepoProvider.get(), pendingDetailProvider.get());
  }

  public static YouViewModel_Factory create(Provider<PreferencesRepository> prefsRepoProvider,
      Provider<VehicleCatalogRepository> vehicleCatalogProvider,
      Provider<AuthRepository> authRepoProvider, Provider<PendingDetail> pendingDetailProvider) {
    return new YouViewModel_Factory(prefsRepoProvider, vehicleCatalogProvider, authRepoProvider, pendingDetailProvider);
  }

  public static YouViewModel newInstance(PreferencesRepository prefsRepo,
      VehicleCatalogRepository vehicleCatalog, AuthRepository authRepo, PendingDetail pendingDetail) {
    return new YouViewModel(prefsRepo, vehicleCatalog, authRepo, pendingDetail);
  }
}
