/*
 * Builds the Mobile screen's view-model map from providers held by the application component. For
 * each of fifteen view-model classes it wraps one or more parent use-case or presenter providers
 * in a factory. It then puts the fifteen classes and factories into a builder keyed by class. The
 * builder's map is turned into one cached provider that consumers of the view-model factory
 * binding read. Parent providers are shared, not copied, so cached use cases are common to every
 * subcomponent built from the same parent.
 */
package com.tordanor.android.di;

import com.tordanor.android.base_ui.bundles.mobile.MobileBundleViewModel;
import com.tordanor.android.base_ui.global_search.mobile.MobileGlobalSearchViewModel;
import com.tordanor.android.base_ui.partners.mobile.MobilePartnersProductViewModel;
import com.tordanor.android.catchup_ui.presentation.mobile.MobileCatchupViewModel;
import com.tordanor.android.epg_core.EpgUseCase_Factory;
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgViewModel;
import com.tordanor.android.error_feature.presentation.mobile.MobileErrorViewModel;
import com.tordanor.android.live_events_ui.presentation.mobile.MobileLiveEventsViewModel;
import com.tordanor.android.login_ui.presentation.mobile.MobileLoginViewModel;
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel;
import com.tordanor.android.my_list_core.MyListUseCase_Factory;
import com.tordanor.android.my_list_ui.mobile.MobileMyListViewModel;
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel_Factory;
import com.tordanor.android.repository.push.PushRepositoryImpl_Factory;
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel;
import com.tordanor.android.tv_core.TvUseCase_Factory;
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel;
import com.tordanor.android.ui_mobile.MobileMainFrameViewModel;
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel;
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel;

import dagger.internal.SingleCheck;

import java.util.LinkedHashMap;

import javax.inject.Provider;

/**
 * Needs a fully constructed parent, since it reads the parent's public fields in its constructor.
 */
public final class DaggerApplicationComponentImpl$MobileMainFrameSubComponentImpl {
	public final PushRepositoryImpl_Factory mobileMainFrameViewModelProvider;

	public final TvUseCase_Factory mainScreenViewModelProvider;

	public final StbMyListViewModel_Factory mobileMyListViewModelProvider;

	public final StbMyListViewModel_Factory mobileLiveEventsViewModelProvider;

	public final StbMyListViewModel_Factory mobileCatchupViewModelProvider;

	public final PushRepositoryImpl_Factory mobileTvViewModelProvider;

	public final PushRepositoryImpl_Factory mobileTvShowViewModelProvider;

	public final PushRepositoryImpl_Factory mobileMoviesViewModelProvider;

	public final EpgUseCase_Factory mobileSettingsViewModelProvider;

	public final StbMyListViewModel_Factory mobileLoginViewModelProvider;

	public final StbMyListViewModel_Factory mobileErrorViewModelProvider;

	public final StbMyListViewModel_Factory mobileBundleViewModelProvider;

	public final StbMyListViewModel_Factory mobileGlobalSearchViewModelProvider;

	public final StbMyListViewModel_Factory mobilePartnersProductViewModelProvider;

	public final MyListUseCase_Factory mobileEpgViewModelProvider;

	/**
	 * The only SingleCheck in this class. The per-screen factories above it are uncached.
	 */
	public final Provider bindViewModelFactory$base_ui_releaseProvider;

	public DaggerApplicationComponentImpl$MobileMainFrameSubComponentImpl(DaggerApplicationComponentImpl$ApplicationComponentImplImpl daggerApplicationComponentImplImpl) {

		// Reads the parent's main-frame presenter, the same presenter the Stb main-frame view
		// model reads.
		this.mobileMainFrameViewModelProvider =
				new PushRepositoryImpl_Factory(daggerApplicationComponentImplImpl.provideMainFramePresenterProvider, 15);
		// Gets four use cases: main screen, TV, movies and TV show. Unlike the Stb main view
		// model, it gets no catchup use case.
		this.mainScreenViewModelProvider =
				new TvUseCase_Factory(
						daggerApplicationComponentImplImpl.mainScreenUseCaseProvider, daggerApplicationComponentImplImpl.tvUseCaseProvider,
						daggerApplicationComponentImplImpl.moviesUseCaseProvider, daggerApplicationComponentImplImpl.tvShowUseCaseProvider, 3);
		this.mobileMyListViewModelProvider =
				new StbMyListViewModel_Factory(daggerApplicationComponentImplImpl.myListUseCaseProvider, 20);
		this.mobileLiveEventsViewModelProvider =
				new StbMyListViewModel_Factory(daggerApplicationComponentImplImpl.liveEventsUseCaseProvider, 15);
		this.mobileCatchupViewModelProvider =
				new StbMyListViewModel_Factory(daggerApplicationComponentImplImpl.catchupUseCaseProvider, 10);
		this.mobileTvViewModelProvider =
				new PushRepositoryImpl_Factory(daggerApplicationComponentImplImpl.tvUseCaseProvider, 13);
		this.mobileTvShowViewModelProvider =
				new PushRepositoryImpl_Factory(daggerApplicationComponentImplImpl.tvShowUseCaseProvider, 17);
		this.mobileMoviesViewModelProvider =
				new PushRepositoryImpl_Factory(daggerApplicationComponentImplImpl.moviesUseCaseProvider, 16);
		// Settings here uses the use case, the parent's uncached settings presenter and
		// MasterBrain, while Stb settings uses only the use case.
		this.mobileSettingsViewModelProvider =
				new EpgUseCase_Factory(
						daggerApplicationComponentImplImpl.settingsUseCaseProvider,
						daggerApplicationComponentImplImpl.settingsPresenterImplProvider,
						daggerApplicationComponentImplImpl.masterBrainProvider, 5);
		// Uses the login use case directly rather than the parent's login presenter.
		this.mobileLoginViewModelProvider =
				new StbMyListViewModel_Factory(daggerApplicationComponentImplImpl.loginUseCaseProvider, 17);
		// Adds an inline factory with argument 14 between the error use case and the view-model
		// factory with argument 12. The Stb error view model has no such middle step.
		this.mobileErrorViewModelProvider =
				new StbMyListViewModel_Factory(
						new StbMyListViewModel_Factory(
								daggerApplicationComponentImplImpl.errorUseCaseProvider, 14),
						12);
		this.mobileBundleViewModelProvider =
				new StbMyListViewModel_Factory(daggerApplicationComponentImplImpl.bundleUseCaseProvider, 1);
		this.mobileGlobalSearchViewModelProvider =
				new StbMyListViewModel_Factory(daggerApplicationComponentImplImpl.globalSearchUseCaseProvider, 4);
		this.mobilePartnersProductViewModelProvider =
				new StbMyListViewModel_Factory(daggerApplicationComponentImplImpl.partnersProductUseCaseProvider, 7);
		// Pairs the EPG and TV use cases, as the Stb EPG view model does with a different trailing
		// argument.
		this.mobileEpgViewModelProvider =
				new MyListUseCase_Factory(daggerApplicationComponentImplImpl.epgUseCaseProvider, daggerApplicationComponentImplImpl.tvUseCaseProvider, 2);
		// Each put keys one factory by its view-model class, fifteen entries in all.
		MapProviderFactory$Builder builder = new MapProviderFactory$Builder();
		builder.put(MobileMainFrameViewModel.class, mobileMainFrameViewModelProvider);
		builder.put(MainScreenViewModel.class, mainScreenViewModelProvider);
		builder.put(MobileMyListViewModel.class, mobileMyListViewModelProvider);
		builder.put(MobileLiveEventsViewModel.class, mobileLiveEventsViewModelProvider);
		builder.put(MobileCatchupViewModel.class, mobileCatchupViewModelProvider);
		builder.put(MobileTvViewModel.class, mobileTvViewModelProvider);
		builder.put(MobileTvShowViewModel.class, mobileTvShowViewModelProvider);
		builder.put(MobileMoviesViewModel.class, mobileMoviesViewModelProvider);
		builder.put(MobileSettingsViewModel.class, mobileSettingsViewModelProvider);
		builder.put(MobileLoginViewModel.class, mobileLoginViewModelProvider);
		builder.put(MobileErrorViewModel.class, mobileErrorViewModelProvider);
		builder.put(MobileBundleViewModel.class, mobileBundleViewModelProvider);
		builder.put(
				MobileGlobalSearchViewModel.class,
				mobileGlobalSearchViewModelProvider);
		builder.put(
				MobilePartnersProductViewModel.class,
				mobilePartnersProductViewModelProvider);
		builder.put(MobileEpgViewModel.class, mobileEpgViewModelProvider);
		// Casts the builder's accountMeta to LinkedHashMap, which throws ClassCastException if it
		// holds another map type. The map is passed to MapProviderFactory and then to a factory
		// with argument 9, and SingleCheck caches the result per subcomponent.
		this.bindViewModelFactory$base_ui_releaseProvider =
				SingleCheck.provider(
						new StbMyListViewModel_Factory(
								new MapProviderFactory((LinkedHashMap) builder.accountMeta),
								9));
	}
}
