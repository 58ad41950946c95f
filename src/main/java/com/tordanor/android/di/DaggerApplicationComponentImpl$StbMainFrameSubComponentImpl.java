/*
 * Builds the Stb screen's view-model map the same way as the Mobile subcomponent, from the
 * application component's providers. Fifteen view-model classes each get a factory over parent use
 * cases or presenters, are put into a class-keyed builder, and the resulting map becomes one
 * SingleCheck-cached provider. It departs from the Mobile wiring in a few places. Login and global
 * search go through the parent's presenter providers. The main frame also receives the fingerprint
 * observer, and the main view model receives the catchup use case.
 */
package com.tordanor.android.di;

import com.tordanor.android.base_ui.bundles.stb.StbBundleViewModel;
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel;
import com.tordanor.android.base_ui.partners.stb.StbPartnersProductViewModel;
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel;
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel;
import com.tordanor.android.error_feature.presentation.stb.StbErrorViewModel;
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel;
import com.tordanor.android.login_ui.presentation.stb.StbLoginViewModel;
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel;
import com.tordanor.android.my_list_core.MyListUseCase_Factory;
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel;
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel_Factory;
import com.tordanor.android.repository.push.PushRepositoryImpl_Factory;
import com.tordanor.android.settings_core.SettingsUseCase_Factory;
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel;
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel;
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel;
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel;
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel;

import dagger.internal.SingleCheck;

import java.util.LinkedHashMap;

import javax.inject.Provider;

/**
 * Reads the parent's public provider fields in its constructor, so the parent must be fully built
 * first.
 */
public final class DaggerApplicationComponentImpl$StbMainFrameSubComponentImpl {
	public final StbMyListViewModel_Factory stbErrorViewModelProvider;

	public final StbMyListViewModel_Factory stbBundleViewModelProvider;

	public final StbMyListViewModel_Factory stbGlobalSearchViewModelProvider;

	public final StbMyListViewModel_Factory stbPartnersProductViewModelProvider;

	public final MyListUseCase_Factory stbMainFrameViewModelProvider;

	public final SettingsUseCase_Factory stbMainViewModelProvider;

	public final StbMyListViewModel_Factory stbLoginViewModelProvider;

	public final PushRepositoryImpl_Factory stbSettingsViewModelProvider;

	public final PushRepositoryImpl_Factory stbMoviesViewModelProvider;

	public final PushRepositoryImpl_Factory stbTvShowViewModelProvider;

	public final PushRepositoryImpl_Factory stbTvViewModelProvider;

	public final StbMyListViewModel_Factory stbCatchupViewModelProvider;

	public final StbMyListViewModel_Factory stbLiveEventsViewModelProvider;

	public final StbMyListViewModel_Factory stbMyListViewModelProvider;

	public final MyListUseCase_Factory stbEpgViewModelProvider;

	/**
	 * The only cached binding here; the fifteen per-screen factories are plain.
	 */
	public final Provider bindViewModelFactory$base_ui_releaseProvider;

	/**
	 * Builds all fifteen factories from the parent, then folds them into one class-keyed map.
	 */
	public DaggerApplicationComponentImpl$StbMainFrameSubComponentImpl(DaggerApplicationComponentImpl$ApplicationComponentImplImpl daggerApplicationComponentImplImpl) {

		// Wraps the error use case directly; the Mobile error view model adds an extra factory
		// layer.
		this.stbErrorViewModelProvider =
				new StbMyListViewModel_Factory(daggerApplicationComponentImplImpl.errorUseCaseProvider, 13);
		this.stbBundleViewModelProvider =
				new StbMyListViewModel_Factory(daggerApplicationComponentImplImpl.bundleUseCaseProvider, 2);
		// Reads the global-search presenter rather than the use case the Mobile side uses.
		this.stbGlobalSearchViewModelProvider =
				new StbMyListViewModel_Factory(
						daggerApplicationComponentImplImpl.provideGlobalSearchPresenterProvider,
						5);
		this.stbPartnersProductViewModelProvider =
				new StbMyListViewModel_Factory(daggerApplicationComponentImplImpl.partnersProductUseCaseProvider, 8);
		// Combines the main-frame presenter with the fingerprint observer. The Mobile main-frame
		// view model gets only the presenter.
		this.stbMainFrameViewModelProvider =
				new MyListUseCase_Factory(
						daggerApplicationComponentImplImpl.provideMainFramePresenterProvider,
						daggerApplicationComponentImplImpl.provideFingerPrintObserverProvider, 15);
		// Gets five use cases. Catchup is the one the Mobile main-screen view model lacks.
		this.stbMainViewModelProvider =
				new SettingsUseCase_Factory(
						daggerApplicationComponentImplImpl.mainScreenUseCaseProvider,
						daggerApplicationComponentImplImpl.tvUseCaseProvider,
						daggerApplicationComponentImplImpl.catchupUseCaseProvider,
						daggerApplicationComponentImplImpl.moviesUseCaseProvider,
						daggerApplicationComponentImplImpl.tvShowUseCaseProvider,
						1);
		// Goes through the parent's login presenter, itself a cached factory over the login use
		// case.
		this.stbLoginViewModelProvider =
				new StbMyListViewModel_Factory(
						daggerApplicationComponentImplImpl.provideLoginPresenterProvider, 18);
		// Receives only the settings use case, without the presenter or MasterBrain inputs of the
		// Mobile version.
		this.stbSettingsViewModelProvider =
				new PushRepositoryImpl_Factory(daggerApplicationComponentImplImpl.settingsUseCaseProvider, 12);
		this.stbMoviesViewModelProvider =
				new PushRepositoryImpl_Factory(daggerApplicationComponentImplImpl.moviesUseCaseProvider, 18);
		this.stbTvShowViewModelProvider =
				new PushRepositoryImpl_Factory(daggerApplicationComponentImplImpl.tvShowUseCaseProvider, 19);
		this.stbTvViewModelProvider =
				new PushRepositoryImpl_Factory(daggerApplicationComponentImplImpl.tvUseCaseProvider, 14);
		this.stbCatchupViewModelProvider =
				new StbMyListViewModel_Factory(daggerApplicationComponentImplImpl.catchupUseCaseProvider, 11);
		this.stbLiveEventsViewModelProvider =
				new StbMyListViewModel_Factory(daggerApplicationComponentImplImpl.liveEventsUseCaseProvider, 16);
		this.stbMyListViewModelProvider =
				new StbMyListViewModel_Factory(daggerApplicationComponentImplImpl.myListUseCaseProvider, 0);
		// Same EPG and TV use cases as the Mobile EPG view model, with trailing argument 3 instead
		// of 2.
		this.stbEpgViewModelProvider =
				new MyListUseCase_Factory(daggerApplicationComponentImplImpl.epgUseCaseProvider, daggerApplicationComponentImplImpl.tvUseCaseProvider, 3);
		// Fifteen puts follow, each keyed by one Stb view-model class.
		MapProviderFactory$Builder builder = new MapProviderFactory$Builder();
		builder.put(StbErrorViewModel.class, stbErrorViewModelProvider);
		builder.put(StbBundleViewModel.class, stbBundleViewModelProvider);
		builder.put(
				StbGlobalSearchViewModel.class,
				stbGlobalSearchViewModelProvider);
		builder.put(
				StbPartnersProductViewModel.class,
				stbPartnersProductViewModelProvider);
		builder.put(StbMainFrameViewModel.class, stbMainFrameViewModelProvider);
		builder.put(StbMainViewModel.class, stbMainViewModelProvider);
		builder.put(StbLoginViewModel.class, stbLoginViewModelProvider);
		builder.put(StbSettingsViewModel.class, stbSettingsViewModelProvider);
		builder.put(StbMoviesViewModel.class, stbMoviesViewModelProvider);
		builder.put(StbTvShowViewModel.class, stbTvShowViewModelProvider);
		builder.put(StbTvViewModel.class, stbTvViewModelProvider);
		builder.put(StbCatchupViewModel.class, stbCatchupViewModelProvider);
		builder.put(StbLiveEventsViewModel.class, stbLiveEventsViewModelProvider);
		builder.put(StbMyListViewModel.class, stbMyListViewModelProvider);
		builder.put(StbEpgViewModel.class, stbEpgViewModelProvider);
		// Casting accountMeta to LinkedHashMap throws ClassCastException if it is another map
		// type. The map passes through MapProviderFactory and a factory with argument 9, and
		// SingleCheck caches the result once per subcomponent.
		this.bindViewModelFactory$base_ui_releaseProvider =
				SingleCheck.provider(
						new StbMyListViewModel_Factory(
								new MapProviderFactory((LinkedHashMap) builder.accountMeta),
								9));
	}
}
