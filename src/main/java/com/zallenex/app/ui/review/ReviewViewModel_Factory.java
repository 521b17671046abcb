/*
 * Builds ReviewViewModel instances for Dagger. The three providers are stored when the factory is
 * constructed, and each get() asks them for a saved-state handle, a chargers repository and a
 * reviews repository. The static newInstance then passes those three values, in that order, to the
 * constructor.
 */
package com.zallenex.app.ui.review;

import androidx.lifecycle.SavedStateHandle;

import com.zallenex.app.data.chargers.ChargersRepository;
import com.zallenex.app.data.reviews.ReviewsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReviewViewModel_Factory implements Factory<ReviewViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ChargersRepository> chargersRepoProvider;

  private final Provider<ReviewsRepository> reviewsRepoProvider;

  public ReviewViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChargersRepository> chargersRepoProvider,
      Provider<ReviewsRepository> reviewsRepoProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.chargersRepoProvider = chargersRepoProvider;
    this.reviewsRepoProvider = reviewsRepoProvider;
  }

  @Override
  public ReviewViewModel get() {
    // The providers are asked on every call, not once in the constructor. Whether two view models
    // share a repository therefore depends on how that provider is scoped.
    return newInstance(savedStateHandleProvider.get(), chargersRepoProvider.get(), reviewsRepoProvider.get());
  }

  public static ReviewViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChargersRepository> chargersRepoProvider,
      Provider<ReviewsRepository> reviewsRepoProvider) {
    return new ReviewViewModel_Factory(savedStateHandleProvider, chargersRepoProvider, reviewsRepoProvider);
  }

  /**
   * Static path for callers that already hold resolved dependencies, so they can skip the
   * providers.
   */
  public static ReviewViewModel newInstance(SavedStateHandle savedStateHandle,
      ChargersRepository chargersRepo, ReviewsRepository reviewsRepo) {
    return new ReviewViewModel(savedStateHandle, chargersRepo, reviewsRepo);
  }
}
