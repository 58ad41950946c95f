package com.tordanor.android.my_list_ui.stb;

import com.tordanor.android.base_core.domain.main_frame.MainFrameUseCase;
import com.tordanor.android.base_core.domain.bundles.BundleUseCase;
import com.tordanor.android.base_core.domain.global_search.GlobalSearchUseCase;
import com.tordanor.android.base_core.domain.partners_product.PartnersProductUseCase;
import com.tordanor.android.base_ui.bundles.stb.StbBundleViewModel;
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel;
import com.tordanor.android.base_ui.presenter.di.GlobalSearchPresenter;
import com.tordanor.android.base_ui.presenter.di.GlobalSearchPresenterImpl;
import com.tordanor.android.my_list_core.MyListUseCase;
import com.tordanor.android.base_ui.presenter.di.MainFramePresenterImpl;
import com.tordanor.android.base_ui.partners.mobile.MobilePartnersProductViewModel;
import com.tordanor.android.base_ui.partners.stb.StbPartnersProductViewModel;
import com.tordanor.android.catchup_core.CatchupUseCase;
import com.tordanor.android.catchup_ui.presentation.mobile.MobileCatchupViewModel;
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel;
import com.tordanor.android.di.ViewModelFactory;
import com.tordanor.android.error_core.ErrorUseCase;
import com.tordanor.android.error_feature.presentation.mobile.MobileErrorViewModel;
import com.tordanor.android.error_feature.presentation.stb.StbErrorViewModel;
import com.tordanor.android.error_feature.presenter.di.ErrorPresenter;
import com.tordanor.android.error_feature.presenter.di.ErrorPresenterImpl;
import com.tordanor.android.live_events_core.LiveEventsUseCase;
import com.tordanor.android.live_events_ui.presentation.mobile.MobileLiveEventsViewModel;
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel;
import com.tordanor.android.login_core.LoginUseCase;
import com.tordanor.android.login_ui.presentation.mobile.MobileLoginViewModel;
import com.tordanor.android.login_ui.presentation.stb.StbLoginViewModel;
import com.tordanor.android.login_ui.presenter.di.LoginPresenter;
import com.tordanor.android.login_ui.presenter.di.LoginPresenterImpl;
import com.tordanor.android.repository.bundles.BundleNetSource;
import com.tordanor.android.repository.bundles.BundleRepositoryImpl;
import com.tordanor.android.repository.carousels.CarouselsNetSource;
import com.tordanor.android.repository.catchup.CatchupNetDataSource;
import com.tordanor.android.repository.epg.EpgNetDataSource;
import com.tordanor.android.repository.epg.EpgSharedPrefDataSource;
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet;
import com.tordanor.android.repository.global_search.GlobalSearchNetSource;
import com.tordanor.android.repository.localization.I18nNetDataSource;
import com.tordanor.android.repository.gateways.net.ApiGet;
import com.tordanor.android.repository.live_events.LiveEventNetSource;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

/**
 * Merged single-input factory: id picks what get() builds from the one provider's value. Ids in
 * class-name order: 0 stb my list VM, 1/2 mobile/stb bundle VM, 3 global search presenter, 4/5
 * mobile/stb global search VM, 6 main frame presenter, 7/8 mobile/stb partners product VM, 9 the
 * view-model factory over a map of providers, 10/11 mobile/stb catch-up VM, 12 mobile error VM
 * (from 14, the error presenter), 13 stb error VM, 15/16 mobile/stb live events VM, 17/18
 * mobile/stb login VM (stb over 19, the login presenter), 20 mobile my list VM, then the net sources
 * over the api: 21 bundles (22 the bundle repository over it), 23 carousels, 24 catch-up, 25 the
 * EPG shared-preferences source (over the preferences), 26 EPG, 27 global search, 28 live events,
 * 29 i18n. Ids whose class is not in the build yet are built here once it is.
 */
public final class StbMyListViewModel_Factory implements Factory<Object> {
  private final Provider provider;

  private final int id;

  public StbMyListViewModel_Factory(Provider provider, int id) {
    this.provider = provider;
    this.id = id;
  }

  @Override
  public Object get() {
    Object value = provider.get();
    switch (id) {
      case 0: return new StbMyListViewModel((MyListUseCase) value);
      case 2: return new StbBundleViewModel((BundleUseCase) value);
      case 3: return new GlobalSearchPresenterImpl((GlobalSearchUseCase) value);
      case 5: return new StbGlobalSearchViewModel((GlobalSearchPresenter) value);
      case 6: return new MainFramePresenterImpl((MainFrameUseCase) value);
      case 7: return new MobilePartnersProductViewModel((PartnersProductUseCase) value);
      case 8: return new StbPartnersProductViewModel((PartnersProductUseCase) value);
      case 9: return new ViewModelFactory((Map) value);
      case 10: return new MobileCatchupViewModel((CatchupUseCase) value);
      case 11: return new StbCatchupViewModel((CatchupUseCase) value);
      case 12: return new MobileErrorViewModel((ErrorPresenter) value);
      case 13: return new StbErrorViewModel((ErrorUseCase) value);
      case 14: return new ErrorPresenterImpl((ErrorUseCase) value);
      case 15: return new MobileLiveEventsViewModel((LiveEventsUseCase) value);
      case 16: return new StbLiveEventsViewModel((LiveEventsUseCase) value);
      case 17: return new MobileLoginViewModel((LoginUseCase) value);
      case 18: return new StbLoginViewModel((LoginPresenter) value);
      case 19: return new LoginPresenterImpl((LoginUseCase) value);
      case 21: return new BundleNetSource((ApiGet) value);
      case 22: return new BundleRepositoryImpl((BundleNetSource) value);
      case 23: return new CarouselsNetSource((ApiGet) value);
      case 24: return new CatchupNetDataSource((ApiGet) value);
      case 25: return new EpgSharedPrefDataSource((SharedPreferencesGet) value);
      case 26: return new EpgNetDataSource((ApiGet) value);
      case 27: return new GlobalSearchNetSource((ApiGet) value);
      case 28: return new LiveEventNetSource((ApiGet) value);
      case 29: return new I18nNetDataSource((ApiGet) value);
      default: throw new AssertionError(id);
    }
  }
}
