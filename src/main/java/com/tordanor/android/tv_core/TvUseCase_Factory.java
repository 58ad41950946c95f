package com.tordanor.android.tv_core;

import com.tordanor.android.base_core.domain.main_frame.MasterBrain;
import com.tordanor.android.base_core.domain.tv_core.ChannelModel;
import com.tordanor.android.base_core.domain.tv_core.TVRepository;
import com.tordanor.android.base_core.domain.bundles.BundleRepository;
import com.tordanor.android.catchup_core.CatchupUseCase;
import com.tordanor.android.error_core.ErrorUseCase;
import com.tordanor.android.base_core.domain.SystemProvider;
import com.tordanor.android.live_events_core.LiveEventRepository;
import com.tordanor.android.repository.my_list.MyListRepositoryImpl;
import com.tordanor.android.vod_core.VodRepository;

import com.tordanor.android.mainscreen_core.MainScreenUseCase;
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel;
import com.tordanor.android.vod_core.movies.MoviesUseCase;
import com.tordanor.android.vod_core.tv_show.TvShowUseCase;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Merged four-input factory: id picks what get() builds from the four providers' values. Ids not
 * built here belong to classes outside the TV features. 2 is the error use case (over the login repository, the
 * system provider, the master brain and the core system provider), 3 the mobile main screen (home) view model.
 */
public final class TvUseCase_Factory implements Factory<Object> {
  private final Provider provider1;
  private final Provider provider2;
  private final Provider provider3;
  private final Provider provider4;
  private final int id;

  public TvUseCase_Factory(Provider provider1, Provider provider2, Provider provider3, Provider provider4, int id) {
    this.provider1 = provider1;
    this.provider2 = provider2;
    this.provider3 = provider3;
    this.provider4 = provider4;
    this.id = id;
  }

  @Override
  public Object get() {
    switch (id) {
      case 0:
        return new TvUseCase(
            (TVRepository) provider1.get(), (MasterBrain) provider2.get(), (ChannelModel) provider3.get(), provider4.get());
      case 1:
        return new CatchupUseCase(
            (TVRepository) provider1.get(), (MasterBrain) provider2.get(), provider3.get(), (ChannelModel) provider4.get());
      case 2:
        return new ErrorUseCase((MasterBrain) provider3.get(), (SystemProvider) provider2.get());
      case 3:
        return new MainScreenViewModel(
            (MainScreenUseCase) provider1.get(), (TvUseCase) provider2.get(), (MoviesUseCase) provider3.get(), (TvShowUseCase) provider4.get());
      case 4:
        return new MyListRepositoryImpl(
            (TVRepository) provider1.get(), (VodRepository) provider2.get(), (LiveEventRepository) provider3.get(), (BundleRepository) provider4.get());
      default:
        throw new AssertionError(id);
    }
  }
}
