/*
 * Builds PartnersProductUseCase objects for Dagger from two providers, one for the repository and
 * one for MasterBrain. create wraps the providers in a factory. get resolves both providers and
 * passes the results to newInstance, which runs the constructor. Every get call reaches the
 * constructor, so each call yields a new use case.
 */
package com.tordanor.android.base_core.domain.partners_product;

import com.tordanor.android.base_core.domain.main_frame.MasterBrain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PartnersProductUseCase_Factory implements Factory<PartnersProductUseCase> {
  private final Provider<PartnerProductRepository> repositoryProvider;

  private final Provider<MasterBrain> masterBrainProvider;

  public PartnersProductUseCase_Factory(Provider<PartnerProductRepository> repositoryProvider,
      Provider<MasterBrain> masterBrainProvider) {
    this.repositoryProvider = repositoryProvider;
    this.masterBrainProvider = masterBrainProvider;
  }

  @Override
  public PartnersProductUseCase get() {
    return newInstance(repositoryProvider.get(), masterBrainProvider.get());
  }

  public static PartnersProductUseCase_Factory create(
      Provider<PartnerProductRepository> repositoryProvider,
      Provider<MasterBrain> masterBrainProvider) {
    return new PartnersProductUseCase_Factory(repositoryProvider, masterBrainProvider);
  }

  /**
   * Can be used without providers when both dependencies are already at hand.
   */
  public static PartnersProductUseCase newInstance(PartnerProductRepository repository,
      MasterBrain masterBrain) {
    return new PartnersProductUseCase(repository, masterBrain);
  }
}
