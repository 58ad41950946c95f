/*
 * One Dagger factory class serves twenty object kinds. Each instance is fixed by its constructor
 * to one provider and one id. Every get() reads the provider once, casts the value to the type
 * that the id's constructor takes, and builds a new object. Nothing is cached, so each call
 * returns a fresh instance. If the provider's value has the wrong type for the id, the cast throws
 * ClassCastException.
 */
package com.tordanor.android.repository.push;

import com.tordanor.android.data_db.db.drmlicense.MediaDataSourceImpl;
import com.tordanor.android.settings_core.SettingsUseCase;
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel;
import com.tordanor.android.tv_core.TvUseCase;
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel;
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel;
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet;
import com.tordanor.android.repository.gateways.net.ApiGet;
import com.tordanor.android.repository.login.data_source.LoginNetDataSource;
import com.tordanor.android.repository.login.data_source.LoginSharedPrefDataSource;
import com.tordanor.android.repository.main_frame.MainFrameNetDataSource;
import com.tordanor.android.repository.main_screen.MainScreenNetSource;
import com.tordanor.android.repository.media.MediaRepositoryImpl;
import com.tordanor.android.repository.parners_content.PartnerProductContentRepositoryImp;
import com.tordanor.android.repository.parners_content.PartnersContentNetSource;
import com.tordanor.android.repository.settings.data_source.SettingsSharedPrefDataSource;
import com.tordanor.android.repository.tv.data_source.TvNetDataSource;
import com.tordanor.android.repository.vod.data_source.VodNetDataSource;
import com.tordanor.android.vod_core.movies.MoviesUseCase;
import com.tordanor.android.vod_core.tv_show.TvShowUseCase;
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel;
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel;
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel;
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel;

import com.tordanor.android.base_ui.presenter.di.MainFramePresenter;
import com.tordanor.android.ui_mobile.MobileMainFrameViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Merged single-input factory: id picks what get() builds from the one provider's value (the api,
 * the shared preferences, or a data source). 15 mobile main frame VM (over the main frame
 * presenter).
 */
public final class PushRepositoryImpl_Factory implements Factory<Object> {
  /**
   * A raw Provider, so its value's type is not checked here; each case's cast does that check.
   */
  private final Provider provider;

  /**
   * Picks the switch case in get(). It cannot change after construction, and only 0 to 19 have a
   * case.
   */
  private final int id;

  public PushRepositoryImpl_Factory(Provider provider, int id) {
    this.provider = provider;
    this.id = id;
  }

  @Override
  public Object get() {
    // The provider is read before the switch, so even an unknown id calls provider.get() once
    // before it throws.
    Object value = provider.get();
    switch (id) {
      // For example, id 0 with a provider that yields a PushNetDataSource returns a new
      // PushRepositoryImpl wrapping that source.
      case 0: return new PushRepositoryImpl((PushNetDataSource) value);
      // Ids 1, 3, 4, 7, 8, 10 and 11 all take the same ApiGet type, so only the id decides which
      // network source is built.
      case 1: return new LoginNetDataSource((ApiGet) value);
      case 2: return new LoginSharedPrefDataSource((SharedPreferencesGet) value);
      case 3: return new MainFrameNetDataSource((ApiGet) value);
      case 4: return new MainScreenNetSource((ApiGet) value);
      case 5: return new MediaRepositoryImpl((MediaDataSourceImpl) value);
      case 6: return new PartnerProductContentRepositoryImp((PartnersContentNetSource) value);
      case 7: return new PartnersContentNetSource((ApiGet) value);
      case 8: return new PushNetDataSource((ApiGet) value);
      case 9: return new SettingsSharedPrefDataSource((SharedPreferencesGet) value);
      case 10: return new TvNetDataSource((ApiGet) value);
      case 11: return new VodNetDataSource((ApiGet) value);
      // Ids 12 to 19 build view models. Mobile and stb variants take the same input type, for
      // example 13 and 14 both take a TvUseCase.
      case 12: return new StbSettingsViewModel((SettingsUseCase) value);
      case 13: return new MobileTvViewModel((TvUseCase) value);
      case 14: return new StbTvViewModel((TvUseCase) value);
      case 15: return new MobileMainFrameViewModel((MainFramePresenter) value);
      case 16: return new MobileMoviesViewModel((MoviesUseCase) value);
      case 17: return new MobileTvShowViewModel((TvShowUseCase) value);
      case 18: return new StbMoviesViewModel((MoviesUseCase) value);
      case 19: return new StbTvShowViewModel((TvShowUseCase) value);
      // The id in the error shows which out-of-range value reached get().
      default: throw new AssertionError(id);
    }
  }
}
