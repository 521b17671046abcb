/*
 * Builds RouteViewModel instances for Dagger from five providers: routing, chargers repository,
 * preferences repository, location and compare selection. The providers are stored at construction
 * and resolved on each get(). The static newInstance then hands the five values to the constructor
 * in that same order. Changing the constructor's parameter order means changing newInstance and
 * the get() call together, because the arguments are matched only by position.
 */
package com.zallenex.app.ui.route;

import com.zallenex.app.data.chargers.ChargersRepository;
import com.zallenex.app.data.location.LocationProvider;
import com.zallenex.app.data.prefs.PreferencesRepository;
import com.zallenex.app.data.routing.RoutingProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RouteViewModel_Factory implements Factory<RouteViewModel> {
  private final Provider<RoutingProvider> routingProvider;

  private final Provider<ChargersRepository> chargersRepoProvider;

  private final Provider<PreferencesRepository> prefsRepoProvider;

  private final Provider<LocationProvider> locationProvider;

  /**
   * Also injected into CompareViewModel_Factory, so both view models can receive a
   * CompareSelection. Whether it is the same object depends on this provider's scope.
   */
  private final Provider<CompareSelection> compareSelectionProvider;

  public RouteViewModel_Factory(Provider<RoutingProvider> routingProvider,
      Provider<ChargersRepository> chargersRepoProvider,
      Provider<PreferencesRepository> prefsRepoProvider, Provider<LocationProvider> locationProvider,
      Provider<CompareSelection> compareSelectionProvider) {
    this.routingProvider = routingProvider;
    this.chargersRepoProvider = chargersRepoProvider;
    this.prefsRepoProvider = prefsRepoProvider;
    this.locationProvider = locationProvider;
    this.compareSelectionProvider = compareSelectionProvider;
  }

  @Override
  public RouteViewModel get() {
    // All five providers are asked anew on every call, and none is cached in this factory.
    return newInstance(routingProvider.get(), chargersRepoProvider.get(), prefsRepoProvider.get(), locationProvider.get(), compareSelectionProvider.get());
  }

  public static RouteViewModel_Factory create(Provider<RoutingProvider> routingProvider,
      Provider<ChargersRepository> chargersRepoProvider,
      Provider<PreferencesRepository> prefsRepoProvider, Provider<LocationProvider> locationProvider,
      Provider<CompareSelection> compareSelectionProvider) {
    return new RouteViewModel_Factory(routingProvider, chargersRepoProvider, prefsRepoProvider, locationProvider, compareSelectionProvider);
  }

  /**
   * Static path for callers that already hold all five dependencies.
   */
  public static RouteViewModel newInstance(RoutingProvider routingProvider,
      ChargersRepository chargersRepo, PreferencesRepository prefsRepo,
      LocationProvider locationProvider, CompareSelection compareSelection) {
    return new RouteViewModel(routingProvider, chargersRepo, prefsRepo, locationProvider, compareSelection);
  }
}
