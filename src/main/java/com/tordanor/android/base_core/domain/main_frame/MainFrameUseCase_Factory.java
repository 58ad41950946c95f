/*
 * Builds MainFrameUseCase objects for dependency injection. create() stores four providers, and
 * get() reads one value from each, in constructor order, and passes them to newInstance, which
 * calls the use case constructor. Every get() asks the providers again, so whether the
 * repositories and MasterBrain are shared depends only on how those providers are scoped.
 */
package com.tordanor.android.base_core.domain.main_frame;

import com.tordanor.android.base_core.domain.maintenance.MaintenanceRepository;
import com.tordanor.android.base_core.domain.tv_core.TVRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Dagger factory of the main frame use case; the component wraps it in a single-check provider. */
public final class MainFrameUseCase_Factory implements Factory<MainFrameUseCase> {
  private final Provider<MainFrameRepository> mainFrameRepositoryProvider;

  private final Provider<MaintenanceRepository> maintenanceRepositoryProvider;

  /**
   * Supplies the TVRepository that newInstance receives as its third argument.
   */
  private final Provider<TVRepository> appRepositoryProvider;

  private final Provider<MasterBrain> masterBrainProvider;

  public MainFrameUseCase_Factory(Provider<MainFrameRepository> mainFrameRepositoryProvider,
      Provider<MaintenanceRepository> maintenanceRepositoryProvider,
      Provider<TVRepository> appRepositoryProvider, Provider<MasterBrain> masterBrainProvider) {
    this.mainFrameRepositoryProvider = mainFrameRepositoryProvider;
    this.maintenanceRepositoryProvider = maintenanceRepositoryProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.masterBrainProvider = masterBrainProvider;
  }

  @Override
  public MainFrameUseCase get() {
    // Each call builds a new MainFrameUseCase; nothing is cached here.
    return newInstance(mainFrameRepositoryProvider.get(), maintenanceRepositoryProvider.get(),
        appRepositoryProvider.get(), masterBrainProvider.get());
  }

  public static MainFrameUseCase_Factory create(
      Provider<MainFrameRepository> mainFrameRepositoryProvider,
      Provider<MaintenanceRepository> maintenanceRepositoryProvider,
      Provider<TVRepository> appRepositoryProvider, Provider<MasterBrain> masterBrainProvider) {
    return new MainFrameUseCase_Factory(mainFrameRepositoryProvider, maintenanceRepositoryProvider,
        appRepositoryProvider, masterBrainProvider);
  }

  /**
   * Builds the use case from values that are already resolved, without a factory object; arguments
   * pass straight through in the constructor's order.
   */
  public static MainFrameUseCase newInstance(MainFrameRepository mainFrameRepository,
      MaintenanceRepository maintenanceRepository, TVRepository appRepository,
      MasterBrain masterBrain) {
    return new MainFrameUseCase(mainFrameRepository, maintenanceRepository, appRepository,
        masterBrain);
  }
}
