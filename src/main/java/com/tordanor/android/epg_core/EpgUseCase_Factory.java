package com.tordanor.android.epg_core;

import com.tordanor.android.base_core.domain.main_frame.MasterBrain;
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet;
import com.tordanor.android.repository.login.data_source.LoginNetDataSource;
import com.tordanor.android.repository.main_frame.MainFrameNetDataSource;
import com.tordanor.android.repository.main_frame.MainFrameRepositoryImpl;
import com.tordanor.android.settings_core.SettingsUseCase;
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel;
import com.tordanor.android.settings_ui.presenter.di.SettingsPresenter;
import com.tordanor.android.base_core.domain.tv_core.ChannelModel;
import com.tordanor.android.base_core.domain.tv_core.TVRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Merged three-input factory: id picks what get() builds from the three providers' values. Ids not
 * built here belong to classes outside the guide. 4 is the main frame repository, 5 the mobile settings
 * view model.
 */
public final class EpgUseCase_Factory implements Factory<Object> {
  private final Provider provider1;
  private final Provider provider2;
  private final Provider provider3;
  private final int id;

  public EpgUseCase_Factory(Provider provider1, Provider provider2, Provider provider3, int id) {
    this.provider1 = provider1;
    this.provider2 = provider2;
    this.provider3 = provider3;
    this.id = id;
  }

  @Override
  public Object get() {
    switch (id) {
      case 0:
        return new EpgUseCase((TVRepository) provider1.get(), (ChannelModel) provider2.get(), (MasterBrain) provider3.get());
      case 4:
        return new MainFrameRepositoryImpl(
            (SharedPreferencesGet) provider1.get(), (MainFrameNetDataSource) provider2.get(), (LoginNetDataSource) provider3.get());
      case 5:
        return new MobileSettingsViewModel((SettingsUseCase) provider1.get(), (SettingsPresenter) provider2.get(), (MasterBrain) provider3.get());
      default:
        throw new AssertionError(id);
    }
  }
}
