/*
 * Builds AuthRepository objects for Dagger from a Supabase client and a preferences repository,
 * each pulled from its own provider whenever get is called.
 */
package com.zallenex.app.data.auth;

import com.zallenex.app.data.prefs.PreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<SupabaseClient> clientProvider;

  private final Provider<PreferencesRepository> prefsRepoProvider;

  public AuthRepository_Factory(Provider<SupabaseClient> clientProvider,
      Provider<PreferencesRepository> prefsRepoProvider) {
    this.clientProvider = clientProvider;
    this.prefsRepoProvider = prefsRepoProvider;
  }

  /**
   * Both providers are asked again on every call, so whether repositories share one client or
   * preferences object is decided by the providers passed in, not here.
   */
  @Override
  public AuthRepository get() {
    return newInstance(clientProvider.get(), prefsRepoProvider.get());
  }

  public static AuthRepository_Factory create(Provider<SupabaseClient> clientProvider,
      Provider<PreferencesRepository> prefsRepoProvider) {
    return new AuthRepository_Factory(clientProvider, prefsRepoProvider);
  }

  public static AuthRepository newInstance(SupabaseClient client, PreferencesRepository prefsRepo) {
    return new AuthRepository(client, prefsRepo);
  }
}
