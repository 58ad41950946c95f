/*
 * Builds a BundleUseCase from two providers. get() pulls a MasterBrain and a BundleRepository from
 * them on each call, create only wraps the providers, and newInstance builds a use case from ready
 * values.
 */
package com.tordanor.android.base_core.domain.bundles;

import com.tordanor.android.base_core.domain.main_frame.MasterBrain;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Dagger factory of the bundle use case. */
public final class BundleUseCase_Factory implements Factory<BundleUseCase> {
  private final Provider<MasterBrain> masterBrainProvider;

  private final Provider<BundleRepository> bundleRepositoryProvider;

  public BundleUseCase_Factory(Provider<MasterBrain> masterBrainProvider, Provider<BundleRepository> bundleRepositoryProvider) {
    this.masterBrainProvider = masterBrainProvider;
    this.bundleRepositoryProvider = bundleRepositoryProvider;
  }

  @Override
  public BundleUseCase get() {
    // Each call constructs a new use case. Whether its dependencies are shared between calls is up
    // to the providers.
    return newInstance(masterBrainProvider.get(), bundleRepositoryProvider.get());
  }

  public static BundleUseCase_Factory create(Provider<MasterBrain> masterBrainProvider, Provider<BundleRepository> bundleRepositoryProvider) {
    return new BundleUseCase_Factory(masterBrainProvider, bundleRepositoryProvider);
  }

  /**
   * Builds the use case directly from the given values, with no providers involved.
   */
  public static BundleUseCase newInstance(MasterBrain masterBrain, BundleRepository bundleRepository) {
    return new BundleUseCase(masterBrain, bundleRepository);
  }
}
