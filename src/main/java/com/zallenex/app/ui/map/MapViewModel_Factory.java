/*
 * Assembles MapViewModel for Dagger from six dependencies: the chargers, preferences and auth
 * repositories, a location provider, a pending-detail holder and a routing provider. get resolves
 * each provider and hands the results to newInstance, which calls the constructor in a fixed
 * argument order. The static create method wires the providers into a factory, while newInstance
 * allows the view model to be built directly from objects already at hand.
 */
package com.zallenex.app.ui.map;

import com.zallenex.app.data.PendingDetail;
import com.zallenex.app.data.auth.AuthRepository;
import com.zallenex.app.data.chargers.ChargersRepository;
import com.zallenex.app.data.location.LocationProvider;
import com.zallenex.app.data.prefs.PreferencesRepository;
import com.zallenex.app.data.routing.RoutingProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MapViewModel_Factory implements Factory<MapViewModel> {
  private final Provider<ChargersRepository> chargersRepoProvider;

  private final Provider<PreferencesRepository> prefsRepoProvider;

  private final Provider<LocationProvider> locationProvider;

  /**
   * Resolved on every get; whether MapViewModel shares its PendingDetail with other consumers
   * depends on the scope of that binding, since PendingDetail_Factory itself returns a new object
   * per call.
   */
  private final Provider<PendingDetail> pendingDetailProvider;

  /**
   * Typed as RoutingProvider rather than OsmRoutingProvider, so which implementation arrives
   * depends on how RoutingProvider is bound.
   */
  private final Provider<RoutingProvider> routingProvider;

  private final Provider<AuthRepository> authRepoProvider;

  public MapViewModel_Factory(Provider<ChargersRepository> chargersRepoProvider,
      Provider<PreferencesRepository> prefsRepoProvider,
      Provider<LocationProvider> locationProvider,
      Provider<PendingDetail> pendingDetailProvider, Provider<RoutingProvider> routingProvider,
      Provider<AuthRepository> authRepoProvider) {
    this.chargersRepoProvider = chargersRepoProvider;
    this.prefsRepoProvider = prefsRepoProvider;
    this.locationProvider = locationProvider;
    this.pendingDetailProvider = pendingDetailProvider;
    this.routingProvider = routingProvider;
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public MapViewModel get() {
    // Providers are queried left to right, and this argument order must match newInstance and the
    // MapViewModel constructor, so reordering one side requires changing the others too.
    return newInstance(chargersRepoProvider.get(), prefsRepoProvider.get(), locationProvider.get(), pendingDetailProvider.get(), routingProvider.get(), authRepoProvider.get());
  }

  public static MapViewModel_Factory create(Provider<ChargersRepository> chargersRepoProvider,
      Provider<PreferencesRepository> prefsRepoProvider,
      Provider<LocationProvider> locationProvider,
      Provider<PendingDetail> pendingDetailProvider, Provider<RoutingProvider> routingProvider,
      Provider<AuthRepository> authRepoProvider) {
    return new MapViewModel_Factory(chargersRepoProvider, prefsRepoProvider, locationProvider, pendingDetailProvider, routingProvider, authRepoProvider);
  }

  public static MapViewModel newInstance(ChargersRepository chargersRepo,
      PreferencesRepository prefsRepo, LocationProvider locationProvider,
      PendingDetail pendingDetail, RoutingProvider routingProvider, AuthRepository authRepo) {
    return new MapViewModel(chargersRepo, prefsRepo, locationProvider, pendingDetail, routingProvider, authRepo);
  }
}
