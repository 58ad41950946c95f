/*
 * Supplies GlobalSearchUseCase instances. The constructor keeps providers for the master brain and
 * the search repository. get() reads both providers and passes their values to newInstance, which
 * constructs the use case.
 */
package com.tordanor.android.base_core.domain.global_search;

import com.tordanor.android.base_core.domain.main_frame.MasterBrain;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Dagger factory of the global search use case. */
public final class GlobalSearchUseCase_Factory implements Factory<GlobalSearchUseCase> {
  private final Provider<MasterBrain> masterBrainProvider;

  private final Provider<GlobalSearchRepository> repositoryProvider;

  public GlobalSearchUseCase_Factory(Provider<MasterBrain> masterBrainProvider, Provider<GlobalSearchRepository> repositoryProvider) {
    this.masterBrainProvider = masterBrainProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GlobalSearchUseCase get() {
    // The master brain comes first and then the repository, in the order of the use case's
    // constructor.
    return newInstance(masterBrainProvider.get(), repositoryProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static GlobalSearchUseCase_Factory create(Provider<MasterBrain> masterBrainProvider, Provider<GlobalSearchRepository> repositoryProvider) {
    return new GlobalSearchUseCase_Factory(masterBrainProvider, repositoryProvider);
  }

  public static GlobalSearchUseCase newInstance(MasterBrain masterBrain, GlobalSearchRepository repository) {
    return new GlobalSearchUseCase(masterBrain, repository);
  }
}
