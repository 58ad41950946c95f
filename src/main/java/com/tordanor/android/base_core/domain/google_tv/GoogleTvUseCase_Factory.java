/*
 * Creates a GoogleTvUseCase from a repository provider. get() resolves the provider on each call
 * and delegates to newInstance, while create only wraps the provider.
 */
package com.tordanor.android.base_core.domain.google_tv;

import dagger.internal.Factory;
import javax.inject.Provider;

/** Dagger factory of the Google TV use case. */
public final class GoogleTvUseCase_Factory implements Factory<GoogleTvUseCase> {
  private final Provider<GoogleTvManagerRepository> repositoryProvider;

  public GoogleTvUseCase_Factory(Provider<GoogleTvManagerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GoogleTvUseCase get() {
    // Returns a new use case on every call. Which repository instance it gets depends on the
    // provider.
    return newInstance(repositoryProvider.get());
  }

  public static GoogleTvUseCase_Factory create(Provider<GoogleTvManagerRepository> repositoryProvider) {
    return new GoogleTvUseCase_Factory(repositoryProvider);
  }

  public static GoogleTvUseCase newInstance(GoogleTvManagerRepository repository) {
    return new GoogleTvUseCase(repository);
  }
}
