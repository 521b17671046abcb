/*
 * Builds ChargersRepository objects for Dagger from a Supabase client and a CachedStopDao,
 * fetching both from their providers at the moment get runs.
 */
package com.zallenex.app.data.chargers;

import com.zallenex.app.data.cache.CachedStopDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

public final class ChargersRepository_Factory implements Factory<ChargersRepository> {
  private final Provider<SupabaseClient> clientProvider;

  private final Provider<CachedStopDao> cacheProvider;

  public ChargersRepository_Factory(Provider<SupabaseClient> clientProvider,
      Provider<CachedStopDao> cacheProvider) {
    this.clientProvider = clientProvider;
    this.cacheProvider = cacheProvider;
  }

  /**
   * Each call queries both providers again, so whether the same client and DAO are shared across
   * repositories depends on how those providers are bound.
   */
  @Override
  public ChargersRepository get() {
    return newInstance(clientProvider.get(), cacheProvider.get());
  }

  public static ChargersRepository_Factory create(Provider<SupabaseClient> clientProvider,
      Provider<CachedStopDao> cacheProvider) {
    return new ChargersRepository_Factory(clientProvider, cacheProvider);
  }

  public static ChargersRepository newInstance(SupabaseClient client, CachedStopDao cache) {
    return new ChargersRepository(client, cache);
  }
}
