/*
 * Exposes to Dagger the CachedStopDao that AppModule derives from the ZallenexDatabase, taking the
 * database from a provider on each get call.
 */
package com.zallenex.app.di;

import com.zallenex.app.data.cache.CachedStopDao;
import com.zallenex.app.data.cache.ZallenexDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideCachedStopDaoFactory implements Factory<CachedStopDao> {
  private final Provider<ZallenexDatabase> dbProvider;

  public AppModule_ProvideCachedStopDaoFactory(Provider<ZallenexDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public CachedStopDao get() {
    return provideCachedStopDao(dbProvider.get());
  }

  public static AppModule_ProvideCachedStopDaoFactory create(Provider<ZallenexDatabase> dbProvider) {
    return new AppModule_ProvideCachedStopDaoFactory(dbProvider);
  }

  /**
   * Throws if AppModule returns null, so a missing DAO surfaces at injection time rather than
   * later in a consumer such as ChargersRepository.
   */
  public static CachedStopDao provideCachedStopDao(ZallenexDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCachedStopDao(db));
  }
}
