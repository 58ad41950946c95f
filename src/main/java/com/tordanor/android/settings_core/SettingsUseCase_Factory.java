package com.tordanor.android.settings_core;

import com.tordanor.android.base_core.domain.SystemProvider;
import com.tordanor.android.base_core.domain.bundles.BundleRepository;
import com.tordanor.android.base_core.domain.main_frame.MasterBrain;
import com.tordanor.android.base_core.domain.tv_core.TVRepository;
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl;
import com.tordanor.android.repository.main_frame.MaintenanceRepositoryImpl;
import com.tordanor.android.repository.media.MediaRepositoryImpl;
import com.tordanor.android.vod_core.VodRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Merged five-input factory: id picks what get() builds. 0 is the settings use case (repository,
 * system provider, master brain; the main frame repository and TrueID login it is handed are not
 * used by it). Ids 1-3 (stb main view model, maintenance and VOD repositories) are built by their
 * owners' classes once those are in the build.
 */
public final class SettingsUseCase_Factory implements Factory<Object> {
  private final Provider p0;

  private final Provider p1;

  private final Provider p2;

  private final Provider p3;

  private final Provider p4;

  private final int id;

  public SettingsUseCase_Factory(Provider p0, Provider p1, Provider p2, Provider p3, Provider p4, int id) {
    this.p0 = p0;
    this.p1 = p1;
    this.p2 = p2;
    this.p3 = p3;
    this.p4 = p4;
    this.id = id;
  }

  @Override
  public Object get() {
    switch (id) {
      case 0:
        return new SettingsUseCase(
            (SettingsRepository) p0.get(), (SystemProvider) p1.get(), (MasterBrain) p2.get());
      case 2:
        return new MaintenanceRepositoryImpl((TVRepository) p0.get(), (VodRepository) p1.get(), (MediaRepositoryImpl) p2.get(),
            (CarouselsRepositoryImpl) p3.get(), (BundleRepository) p4.get());
      default:
        throw new AssertionError(id);
    }
  }
}
