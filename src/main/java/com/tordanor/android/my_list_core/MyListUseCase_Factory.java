/*
 * Builds one of several objects from two providers, the id given at construction choosing which.
 * Every get() call reads the id, pulls one value from provider1 and then one from provider2, casts
 * them to the constructor's parameter types, and returns a new instance. Nothing is cached between
 * calls. An id the switch does not handle fails with an AssertionError.
 */
package com.tordanor.android.my_list_core;

import com.tordanor.android.base_core.domain.tv_core.TVRepository;
import com.tordanor.android.data_db.db.catchup.CatchupDbSourceImpl;
import com.tordanor.android.repository.catchup.CatchupLocalDataSource;
import com.tordanor.android.repository.catchup.CatchupNetDataSource;
import com.tordanor.android.repository.catchup.CatchupRepositoryImpl;
import com.tordanor.android.repository.epg.EpgNetDataSource;
import com.tordanor.android.repository.epg.EpgRepositoryImpl;
import com.tordanor.android.repository.epg.EpgSharedPrefDataSource;
import com.tordanor.android.repository.global_search.GlobalSearchNetSource;
import com.tordanor.android.repository.global_search.GlobalSearchRepositoryImpl;
import com.tordanor.android.repository.google_tv.GoogleTvRepositoryImpl;
import com.tordanor.android.vod_core.VodRepository;

import android.content.Context;
import com.tordanor.android.base_core.domain.bundles.BundleRepository;
import com.tordanor.android.base_core.domain.main_frame.MasterBrain;
import com.tordanor.android.base_core.domain.my_list.MyListRepository;
import com.tordanor.android.base_ui.presenter.di.MainFramePresenter;
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel;
import com.tordanor.android.base_core.domain.google_tv.GoogleTvManager;
import com.tordanor.android.data_db.db.tv.TvDbSourceImpl;
import com.tordanor.android.epg_core.EpgUseCase;
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgViewModel;
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel;
import com.tordanor.android.repository.carousels.CarouselsNetSource;
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl;
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet;
import com.tordanor.android.repository.live_events.LiveEventNetSource;
import com.tordanor.android.repository.live_events.LiveEventRepositoryImpl;
import com.tordanor.android.repository.login.data_source.LoginNetDataSource;
import com.tordanor.android.repository.login.data_source.LoginSharedPrefDataSource;
import com.tordanor.android.repository.login.repository.LoginRepositoryImpl;
import com.tordanor.android.repository.settings.SettingsRepositoryImpl;
import com.tordanor.android.repository.settings.data_source.SettingsSharedPrefDataSource;
import com.tordanor.android.repository.tv.data_source.TvNetDataSource;
import com.tordanor.android.repository.tv.repository.LiveRepositoryImpl;
import com.tordanor.android.settings_core.SettingsUseCase;
import com.tordanor.android.settings_ui.presenter.di.SettingsPresenterImpl;
import com.tordanor.android.tv_core.TvUseCase;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Merged two-input factory: id picks what get() builds from the two providers' values. Ids in
 * class-name order: 0 my list use case (master brain, my list repository), 1 Google TV manager
 * (use case, context), 2/3 mobile/stb EPG VM (EPG and TV use cases), 4 carousels repository,
 * 5 catch-up repository, 6 catch-up local source, 7 EPG repository, 8 global search repository,
 * 9 Google TV repository, 10 live event repository, 11 login repository, 12 settings repository,
 * 13 live TV repository (TV net and db sources), 14 settings presenter, 15 stb main frame VM. Ids whose class is not in the
 * build yet are built here once it is.
 */
public final class MyListUseCase_Factory implements Factory<Object> {
  /**
   * A raw Provider: the casts in get() decide what each id needs here. A value of the wrong type
   * fails with a ClassCastException on the first get(), not when the factory is built.
   */
  private final Provider provider1;

  private final Provider provider2;

  /**
   * Fixed for the factory's lifetime, so one instance always builds the same kind of object.
   */
  private final int id;

  public MyListUseCase_Factory(Provider provider1, Provider provider2, int id) {
    this.provider1 = provider1;
    this.provider2 = provider2;
    this.id = id;
  }

  @Override
  public Object get() {
    // Each case calls its constructor anew, so two get() calls give two separate objects, and each
    // pulls fresh values from the providers.
    switch (id) {
      case 0:
        return new MyListUseCase((MasterBrain) provider1.get(), (MyListRepository) provider2.get());
      case 1:
        // provider1 is not called here. It is wrapped in DoubleCheck.lazy, so its value is made
        // only when the manager first asks for it and that Lazy then reuses it. provider2 is read
        // at once.
        return new GoogleTvManager(DoubleCheck.lazy(provider1), (Context) provider2.get());
      case 2:
        return new MobileEpgViewModel((EpgUseCase) provider1.get(), (TvUseCase) provider2.get());
      case 3:
        return new StbEpgViewModel((EpgUseCase) provider1.get(), (TvUseCase) provider2.get());
      case 4:
        return new CarouselsRepositoryImpl((CarouselsNetSource) provider1.get(), (SharedPreferencesGet) provider2.get());
      case 5:
        return new CatchupRepositoryImpl((CatchupNetDataSource) provider1.get(), (CatchupLocalDataSource) provider2.get());
      case 6:
        return new CatchupLocalDataSource((SharedPreferencesGet) provider1.get(), (CatchupDbSourceImpl) provider2.get());
      case 7:
        return new EpgRepositoryImpl((EpgNetDataSource) provider1.get(), (EpgSharedPrefDataSource) provider2.get());
      case 8:
        return new GlobalSearchRepositoryImpl((GlobalSearchNetSource) provider1.get(), (TVRepository) provider2.get());
      case 9:
        return new GoogleTvRepositoryImpl((TVRepository) provider1.get(), (VodRepository) provider2.get());
      case 10:
        return new LiveEventRepositoryImpl((LiveEventNetSource) provider1.get(), (BundleRepository) provider2.get());
      // The login repository is built with no arguments, and its two sources are set through its
      // fields afterwards. It is returned only after both fields are set.
      case 11: {
        LoginRepositoryImpl repository = new LoginRepositoryImpl();
        repository.netDataSource = (LoginNetDataSource) provider1.get();
        repository.loginSharedPrefDataSource = (LoginSharedPrefDataSource) provider2.get();
        return repository;
      }
      case 12:
        return new SettingsRepositoryImpl((SettingsSharedPrefDataSource) provider1.get(), (LoginNetDataSource) provider2.get());
      case 13:
        return new LiveRepositoryImpl((TvNetDataSource) provider1.get(), (TvDbSourceImpl) provider2.get());
      case 14:
        // provider2's value is passed with no cast, so it reaches the constructor as a plain
        // Object.
        return new SettingsPresenterImpl((SettingsUseCase) provider1.get(), provider2.get());
      case 15:
        // As in case 14, the second value is passed without a cast.
        return new StbMainFrameViewModel((MainFramePresenter) provider1.get(), provider2.get());
      default:
        // Every id from 0 to 15 has a case; any other id throws with the id as the message.
        throw new AssertionError(id);
    }
  }
}
