/*
 * Builds ReviewsRepository objects for Dagger from a Supabase client and an Android Context, both
 * taken from providers.
 */
package com.zallenex.app.data.reviews;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

public final class ReviewsRepository_Factory implements Factory<ReviewsRepository> {
  private final Provider<SupabaseClient> clientProvider;

  private final Provider<Context> contextProvider;

  public ReviewsRepository_Factory(Provider<SupabaseClient> clientProvider,
      Provider<Context> contextProvider) {
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Dependencies are fetched in constructor order, client first and then context; a provider that
   * throws stops construction before any repository exists.
   */
  @Override
  public ReviewsRepository get() {
    return newInstance(clientProvider.get(), contextProvider.get());
  }

  public static ReviewsRepository_Factory create(Provider<SupabaseClient> clientProvider,
      Provider<Context> contextProvider) {
    return new ReviewsRepository_Factory(clientProvider, contextProvider);
  }

  public static ReviewsRepository newInstance(SupabaseClient client, Context context) {
    return new ReviewsRepository(client, context);
  }
}
