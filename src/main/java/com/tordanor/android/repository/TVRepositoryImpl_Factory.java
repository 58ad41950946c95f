/*
 * Supplies the TV repository for dependency injection: the constructor stores six providers, and
 * each get() asks every one for a value and passes the values, in that order, to a new
 * TVRepositoryImpl.
 */
package com.tordanor.android.repository;

import com.tordanor.android.base_core.domain.bundles.BundleRepository;
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl;
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Builds the TV repository from the live, EPG and catch-up repositories, preferences, carousels and bundles. */
public final class TVRepositoryImpl_Factory implements Factory<TVRepositoryImpl> {
  /**
   * The providers are raw types, so each get() returns Object; the last three values are cast in
   * get(), the first three go in uncast.
   */
  private final Provider liveRepositoryProvider;

  private final Provider epgRepositoryProvider;

  private final Provider catchupRepositoryProvider;

  private final Provider sharedPreferencesProvider;

  private final Provider carouselsRepositoryImplProvider;

  private final Provider bundleRepositoryProvider;

  /**
   * All six parameters are untyped Providers, so swapping two still compiles; their order must
   * match the one get() uses.
   */
  public TVRepositoryImpl_Factory(Provider liveRepositoryProvider, Provider epgRepositoryProvider,
      Provider catchupRepositoryProvider, Provider sharedPreferencesProvider,
      Provider carouselsRepositoryImplProvider, Provider bundleRepositoryProvider) {
    this.liveRepositoryProvider = liveRepositoryProvider;
    this.epgRepositoryProvider = epgRepositoryProvider;
    this.catchupRepositoryProvider = catchupRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.carouselsRepositoryImplProvider = carouselsRepositoryImplProvider;
    this.bundleRepositoryProvider = bundleRepositoryProvider;
  }

  @Override
  public TVRepositoryImpl get() {
    // A new repository is built on each call; a provider yielding a type other than its cast fails
    // here with ClassCastException.
    return new TVRepositoryImpl(
        liveRepositoryProvider.get(),
        epgRepositoryProvider.get(),
        catchupRepositoryProvider.get(),
        (SharedPreferencesGet) sharedPreferencesProvider.get(),
        (CarouselsRepositoryImpl) carouselsRepositoryImplProvider.get(),
        (BundleRepository) bundleRepositoryProvider.get());
  }
}
