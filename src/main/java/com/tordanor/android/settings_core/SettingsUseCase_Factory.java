/*
 * Builds one of four objects on demand from five untyped providers, with an id fixed at
 * construction choosing which constructor get() calls. Each get() call creates a new instance;
 * nothing is cached here. Because the providers are raw, each case casts what p0..p4 return to the
 * types its constructor needs. The caller must therefore pass the providers in the order that id
 * expects, and a mismatch only shows up as a ClassCastException when get() runs.
 */
package com.tordanor.android.settings_core;

import com.tordanor.android.base_core.domain.bundles.BundleRepository;
import com.tordanor.android.catchup_core.CatchupUseCase;
import com.tordanor.android.mainscreen_core.MainScreenUseCase;
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel;
import com.tordanor.android.tv_core.TvUseCase;
import com.tordanor.android.vod_core.movies.MoviesUseCase;
import com.tordanor.android.vod_core.tv_show.TvShowUseCase;
import com.tordanor.android.base_core.domain.tv_core.TVRepository;
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl;
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl;
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet;
import com.tordanor.android.repository.main_frame.MaintenanceRepositoryImpl;
import com.tordanor.android.repository.media.MediaRepositoryImpl;
import com.tordanor.android.repository.vod.data_source.VodNetDataSource;
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl;
import com.tordanor.android.vod_core.VodRepository;

import com.tordanor.android.base_core.domain.SystemProvider;
import com.tordanor.android.base_core.domain.main_frame.MasterBrain;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Merged five-input factory: id picks what get() builds. 0 is the settings use case (repository,
 * system provider, master brain; the main frame repository and TrueID login it is handed are not
 * used by it), 2 the maintenance repository, 3 the VOD repository. Id 1 (stb main view model) is
 * built here once its class is in the build.
 */
public final class SettingsUseCase_Factory implements Factory<Object> {
  /**
   * The providers are positional: what p0 supplies depends entirely on id, and the same slot holds
   * a different type in each case.
   */
  private final Provider p0;

  private final Provider p1;

  private final Provider p2;

  private final Provider p3;

  private final Provider p4;

  /**
   * Never validated, so a bad id is only noticed when get() runs.
   */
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
        // Only p0 to p2 are read here, so p3 and p4 are never called for id 0.
        return new SettingsUseCase(
            (SettingsRepository) p0.get(), (SystemProvider) p1.get(), (MasterBrain) p2.get());
      case 1:
        return new StbMainViewModel((MainScreenUseCase) p0.get(), (TvUseCase) p1.get(), (CatchupUseCase) p2.get(),
            (MoviesUseCase) p3.get(), (TvShowUseCase) p4.get());
      case 2:
        // The VOD repository comes from p1 here but is built by case 3, so wiring may chain two
        // instances of this factory.
        return new MaintenanceRepositoryImpl((TVRepository) p0.get(), (VodRepository) p1.get(), (MediaRepositoryImpl) p2.get(),
            (CarouselsRepositoryImpl) p3.get(), (BundleRepository) p4.get());
      case 3:
        return new VodRepositoryImpl((VodNetDataSource) p0.get(), (VodDbSourceImpl) p1.get(), (SharedPreferencesGet) p2.get(),
            (CarouselsRepositoryImpl) p3.get(), (BundleRepository) p4.get());
      default:
        // Any id outside 0 to 3 ends here, e.g. id 4 throws AssertionError with message "4".
        throw new AssertionError(id);
    }
  }
}
