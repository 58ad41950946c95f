/*
 * Builds one of eight objects from three providers, chosen by id. get() reads the providers in
 * order and casts each value to the parameter type of the chosen constructor, so the order of the
 * providers must match that constructor. Each call makes a new instance; with id 0 each EpgUseCase
 * also registers itself with the MasterBrain it receives. Any id outside 0 to 7 throws
 * AssertionError.
 */
package com.tordanor.android.epg_core;

import com.tordanor.android.data_db.db.i18n.I18nDataSourceImpl;
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet;
import com.tordanor.android.repository.localization.I18nNetDataSource;
import com.tordanor.android.repository.localization.LocalizationRepositoryImpl;
import com.tordanor.android.repository.login.data_source.LoginNetDataSource;
import com.tordanor.android.repository.main_frame.MainFrameNetDataSource;
import com.tordanor.android.repository.main_frame.MainFrameRepositoryImpl;

import com.tordanor.android.base_core.domain.SystemProvider;
import com.tordanor.android.base_core.domain.main_frame.MasterBrain;
import com.tordanor.android.mainscreen_core.MainScreenRepository;
import com.tordanor.android.mainscreen_core.MainScreenUseCase;
import com.tordanor.android.base_core.domain.tv_core.ChannelModel;
import com.tordanor.android.base_core.domain.tv_core.TVRepository;
import com.tordanor.android.live_events_core.LiveEventRepository;
import com.tordanor.android.live_events_core.LiveEventsUseCase;
import com.tordanor.android.settings_core.SettingsUseCase;
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel;
import com.tordanor.android.settings_ui.presenter.di.SettingsPresenter;
import com.tordanor.android.vod_core.VodRepository;
import com.tordanor.android.vod_core.movies.MoviesUseCase;
import com.tordanor.android.vod_core.tv_show.TvShowUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Merged three-input factory: id picks what get() builds from the three providers' values. Ids not
 * built here belong to classes outside the guide. 2 is the main screen (home) use case.
 */
public final class EpgUseCase_Factory implements Factory<Object> {
  private final Provider provider1;
  private final Provider provider2;
  private final Provider provider3;
  /**
   * Fixed at construction; it selects the case in get().
   */
  private final int id;

  public EpgUseCase_Factory(Provider provider1, Provider provider2, Provider provider3, int id) {
    this.provider1 = provider1;
    this.provider2 = provider2;
    this.provider3 = provider3;
    this.id = id;
  }

  @Override
  public Object get() {
    // Each call runs the providers' get() again.
    switch (id) {
      case 0:
        // Order is repository, channel model, master brain; providers in a different order make
        // the casts fail with ClassCastException.
        return new EpgUseCase((TVRepository) provider1.get(), (ChannelModel) provider2.get(), (MasterBrain) provider3.get());
      case 1:
        // The third value is passed without a cast, as are those of ids 6 and 7.
        return new LiveEventsUseCase((LiveEventRepository) provider1.get(), (MasterBrain) provider2.get(), provider3.get());
      case 2:
        return new MainScreenUseCase((MainScreenRepository) provider1.get(), (SystemProvider) provider2.get(), (MasterBrain) provider3.get());
      case 3:
        return new LocalizationRepositoryImpl((I18nNetDataSource) provider1.get(), (I18nDataSourceImpl) provider2.get(), (SharedPreferencesGet) provider3.get());
      case 4:
        return new MainFrameRepositoryImpl((SharedPreferencesGet) provider1.get(), (MainFrameNetDataSource) provider2.get(), (LoginNetDataSource) provider3.get());
      case 5:
        return new MobileSettingsViewModel((SettingsUseCase) provider1.get(), (SettingsPresenter) provider2.get(), (MasterBrain) provider3.get());
      case 6:
        return new MoviesUseCase((VodRepository) provider1.get(), (MasterBrain) provider2.get(), provider3.get());
      case 7:
        return new TvShowUseCase((VodRepository) provider1.get(), (MasterBrain) provider2.get(), provider3.get());
      default:
        // The bad id is the error's message.
        throw new AssertionError(id);
    }
  }
}
