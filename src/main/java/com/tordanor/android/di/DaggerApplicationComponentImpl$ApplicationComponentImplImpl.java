/*
 * Builds the application-wide object graph as a web of javax.inject Provider objects. All the
 * providers are created eagerly in one constructor, but the objects they produce are made only
 * when get is first called. Module instances and the Android Context arrive as constructor
 * arguments. API, shared-preference and DAO bindings sit at the bottom, with data sources and
 * repositories built from them and use cases and presenters on top. A field wrapped in DoubleCheck
 * or SingleCheck hands out one cached instance, shared by every consumer of that field. The Mobile
 * and Stb subcomponent constructors read the public final fields directly.
 */
package com.tordanor.android.di;

import android.content.Context;


import com.tordanor.android.ConnectionProviderImpl_Factory;
import com.tordanor.android.MediaEngineImpl_Factory;
import com.tordanor.android.base_core.domain.bundles.BundleUseCase_Factory;
import com.tordanor.android.base_core.domain.global_search.GlobalSearchUseCase_Factory;
import com.tordanor.android.base_core.domain.google_tv.GoogleTvUseCase_Factory;
import com.tordanor.android.base_core.domain.main_frame.MainFrameUseCase_Factory;
import com.tordanor.android.base_core.domain.main_frame.MasterBrain_Factory;
import com.tordanor.android.base_core.domain.partners_product.PartnersProductUseCase_Factory;
import com.tordanor.android.base_core.domain.tv_core.ChannelModel_Factory;
import com.tordanor.android.data_db.db.catchup.CatchupDbSourceImpl_Factory;
import com.tordanor.android.data_db.db.drmlicense.MediaDataSourceImpl_Factory;
import com.tordanor.android.data_db.db.i18n.I18nDataSourceImpl_Factory;
import com.tordanor.android.data_db.db.tv.TvDbSourceImpl_Factory;
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl_Factory;
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences_Factory;
import com.tordanor.android.epg_core.EpgUseCase_Factory;
import com.tordanor.android.login_core.LoginUseCase_Factory;
import com.tordanor.android.my_list_core.MyListUseCase_Factory;
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel_Factory;
import com.tordanor.android.repository.TVRepositoryImpl_Factory;
import com.tordanor.android.repository.push.PushRepositoryImpl_Factory;
import com.tordanor.android.settings_core.SettingsUseCase_Factory;
import com.tordanor.android.tv_core.TvUseCase_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.SingleCheck;

import javax.inject.Provider;


/**
 * Implements ApplicationComponentImpl and holds every binding as a final field. Each later
 * assignment in the constructor passes fields assigned above it into a new factory. The assignment
 * order therefore follows the dependency graph: moving a line above the fields it reads would use
 * an unassigned field.
 */
public final class DaggerApplicationComponentImpl$ApplicationComponentImplImpl implements ApplicationComponentImpl {
  /**
   * Self-reference, set by the field initializer before the constructor body starts.
   */
  public final DaggerApplicationComponentImpl$ApplicationComponentImplImpl
      applicationComponentImplImpl = this;

  public final Provider provideErrorObserverProvider;

  public final Provider provideAnnouncementObserverProvider;

  public final Provider provideBaseCoreSystemProvider;

  public final Provider providePushProvider;

  public final Provider provideFingerPrintObserverProvider;

  public final Provider masterBrainProvider;

  public final Provider provideApiProvider;

  /**
   * Typed as the concrete factory and not wrapped in DoubleCheck or SingleCheck, so this field
   * adds no caching. Whether repeated get calls share an object depends only on the factory.
   */
  public final PushRepositoryImpl_Factory tvNetDataSourceProvider;

  public final Provider provideTvDaoProvider;

  public final Provider provideSharedPreferencesProvider;

  public final Provider provideTvDbSourceProvider;

  public final Provider provideTvRepositoryProvider;

  public final Provider provideEpgRepositoryProvider;

  public final StbMyListViewModel_Factory catchupNetDataSourceProvider;

  public final Provider provideCatchupDaoProvider;

  public final Provider provideCatchupDbSourceProvider;

  public final Provider provideCatchupRepositoryProvider;

  public final Provider carouselsRepositoryImplProvider;

  public final Provider provideBundleRepositoryProvider;

  public final Provider tVRepositoryImplProvider;

  public final Provider provideAppRepositoryProvider;

  public final Provider channelModelProvider;

  public final Provider epgUseCaseProvider;

  public final PushRepositoryImpl_Factory loginNetDataSourceProvider;

  public final Provider settingsRepositoryImplProvider;

  public final Provider provideMainFrameRepositoryProvider;

  public final Provider provideTrueIdLoginProvider;

  public final Provider settingsUseCaseProvider;

  /**
   * Wraps the Context passed to the constructor. Every get returns that same Context object.
   */
  public final InstanceFactory applicationContextProvider;

  /**
   * Built from the application context and left unwrapped. In the shown code it is read only by
   * the media engine factory; the other data sources read provideSharedPreferencesProvider.
   */
  public final TordanorSharedPreferences_Factory tordanorSharedPreferencesProvider;

  public final Provider provideDrmPersistentLicenseDaoProvider;

  public final Provider provideMediaDataSourceProvider;

  public final PushRepositoryImpl_Factory mediaRepositoryImplProvider;

  public final Provider provideMediaRepositoryProvider;

  public final Provider provideMerlinProvider;

  public final PushRepositoryImpl_Factory vodNetDataSourceProvider;

  public final Provider provideVodDaoProvider;

  public final Provider provideVodDbSourceProvider;

  public final Provider vodRepositoryImplProvider;

  public final Provider googleTvRepositoryImplProvider;

  public final Provider provideGoogleTvManagerRepositoryProvider;

  public final Provider googleTvUseCaseProvider;

  public final Provider googleTvManagerProvider;

  public final Provider connectionProviderImplProvider;

  public final Provider provideConnectionProvider;

  public final Provider mediaEngineImplProvider;

  public final Provider provideMediaObjectHelperProvider;

  public final Provider tvUseCaseProvider;

  public final Provider provideVodRepositoryProvider;

  public final Provider moviesUseCaseProvider;

  public final Provider tvShowUseCaseProvider;

  public final StbMyListViewModel_Factory liveEventNetSourceProvider;

  public final MyListUseCase_Factory liveEventRepositoryImplProvider;

  public final Provider provideLiveEventRepositoryProvider;

  public final Provider myListRepositoryImplProvider;

  public final Provider provideMyListRepositoryProvider;

  public final Provider myListUseCaseProvider;

  public final Provider catchupUseCaseProvider;

  public final PushRepositoryImpl_Factory partnersContentNetSourceProvider;

  public final Provider partnerProductContentRepositoryImpProvider;

  public final Provider providePartnersContentRepositoryProvider;

  public final PushRepositoryImpl_Factory mainScreenNetSourceProvider;

  public final MediaEngineImpl_Factory mainScreenRepositoryImplProvider;

  public final Provider provideMainScreenRepositoryProvider;

  public final Provider mainScreenUseCaseProvider;

  public final SettingsUseCase_Factory maintenanceRepositoryImplProvider;

  public final Provider provideMaintenceRepositoryProvider;

  public final Provider mainFrameUseCaseProvider;

  public final PushRepositoryImpl_Factory loginSharedPrefDataSourceProvider;

  public final MyListUseCase_Factory loginRepositoryImplProvider;

  public final Provider provideLoginRepositoryProvider;

  public final Provider provideSystemProvider;

  public final PushRepositoryImpl_Factory pushNetDataSourceProvider;

  public final PushRepositoryImpl_Factory pushRepositoryImplProvider;

  public final Provider providePushRepositoryProvider;

  public final Provider loginUseCaseProvider;

  public final Provider liveEventsUseCaseProvider;

  public final Provider bundleUseCaseProvider;

  public final StbMyListViewModel_Factory globalSearchNetSourceProvider;

  public final MyListUseCase_Factory globalSearchRepositoryImplProvider;

  public final Provider provideGlobalSearchRepositoryProvider;

  public final Provider globalSearchUseCaseProvider;

  public final Provider errorUseCaseProvider;

  public final Provider partnersProductUseCaseProvider;

  public final Provider provideMediaEngineProvider;

  public final StbMyListViewModel_Factory i18nNetDataSourceProvider;

  public final Provider provideI18nDaoProvider;

  public final Provider provideI18nDbDataSourceProvider;

  public final Provider provideLocalizationRepositoryProvider;

  public final Provider provideMainFramePresenterProvider;

  public final MyListUseCase_Factory settingsPresenterImplProvider;

  public final Provider provideGlobalSearchPresenterProvider;

  public final Provider provideLoginPresenterProvider;

  /**
   * systemModuleParam, pushModuleParam and merlinModuleParam all have type PushModule, so the
   * compiler cannot catch two of them being swapped at the call site. Callers must pass them in
   * the declared order.
   */
  public DaggerApplicationComponentImpl$ApplicationComponentImplImpl(
      RepositoryModule repositoryModuleParam,
      PushModule systemModuleParam,
      ErrorObserverModule errorObserverModuleParam,
      DbModule dbModuleParam,
      AnnouncementObserverModule announcementObserverModuleParam,
      PushModule pushModuleParam,
      PushModule merlinModuleParam,
      FingerPrintModule fingerPrintModuleParam,
      TrueIdLoginModule trueIdLoginModuleParam,
      Context contextParam) {
    // DoubleCheck runs the wrapped factory at most once, behind synchronized double-checked
    // locking. Every later get returns that first result, even across threads.
    this.provideErrorObserverProvider =
        DoubleCheck.provider(new MapProviderFactory(errorObserverModuleParam, 2));
    this.provideAnnouncementObserverProvider =
        DoubleCheck.provider(new MapProviderFactory(announcementObserverModuleParam, 1));
    // Reads systemModuleParam with argument 1. provideSystemProvider further down reads the same
    // module with argument 0, giving two separately cached bindings from one module.
    this.provideBaseCoreSystemProvider =
        DoubleCheck.provider(
            new SystemModule_ProvideSystemProviderFactory(systemModuleParam, 1));
    this.providePushProvider = DoubleCheck.provider(new MapProviderFactory(pushModuleParam, 5));
    this.provideFingerPrintObserverProvider =
        DoubleCheck.provider(new MapProviderFactory(fingerPrintModuleParam, 3));
    // SingleCheck caches the first result without locking, so concurrent first calls may run the
    // factory more than once. Most use cases below take this provider.
    this.masterBrainProvider = SingleCheck.provider(MasterBrain_Factory.create());
    // Root of the network side: every net data source factory below takes this provider.
    this.provideApiProvider =
        DoubleCheck.provider(new RepositoryModule_ProvideApiFactory(repositoryModuleParam, 0));
    this.tvNetDataSourceProvider = new PushRepositoryImpl_Factory(this.provideApiProvider, 10);
    // The same DbModule factory class is reused with arguments 0 to 4 for the TV, catchup, DRM
    // license, i18n and VOD DAOs. Each use is wrapped in its own DoubleCheck, so each field caches
    // separately.
    this.provideTvDaoProvider =
        DoubleCheck.provider(new DbModule_ProvideTvDaoFactory(dbModuleParam, 0));
    // Built from the same module as provideApiProvider but cached separately, so it is a distinct
    // object. Most repositories and data sources below receive this binding, not
    // tordanorSharedPreferencesProvider.
    this.provideSharedPreferencesProvider =
        DoubleCheck.provider(new RepositoryModule_ProvideApiFactory(repositoryModuleParam, 1));
    // Combines the TV DAO with the shared-preferences binding, not with
    // tordanorSharedPreferencesProvider.
    this.provideTvDbSourceProvider =
        DoubleCheck.provider(
            TvDbSourceImpl_Factory.create(
                provideTvDaoProvider, provideSharedPreferencesProvider));
    // Pairs the uncached TV net source with the cached TV DB source.
    this.provideTvRepositoryProvider =
        DoubleCheck.provider(
            new MyListUseCase_Factory(
                tvNetDataSourceProvider, provideTvDbSourceProvider, 13));
    // Both inner factories are built inline and kept in no field, so no other binding can reuse
    // them.
    this.provideEpgRepositoryProvider =
        DoubleCheck.provider(
            new MyListUseCase_Factory(
                new StbMyListViewModel_Factory(provideApiProvider, 26),
                new StbMyListViewModel_Factory(
                    provideSharedPreferencesProvider, 25),
                7));
    this.catchupNetDataSourceProvider =
        new StbMyListViewModel_Factory(provideApiProvider, 24);
    this.provideCatchupDaoProvider =
        DoubleCheck.provider(new DbModule_ProvideTvDaoFactory(dbModuleParam, 1));
    this.provideCatchupDbSourceProvider =
        DoubleCheck.provider(CatchupDbSourceImpl_Factory.create(provideCatchupDaoProvider));
    // The nested factory joins shared preferences with the catchup DB source. The outer factory
    // then pairs that with the catchup net source.
    this.provideCatchupRepositoryProvider =
        DoubleCheck.provider(
            new MyListUseCase_Factory(
                catchupNetDataSourceProvider,
                new MyListUseCase_Factory(
                    provideSharedPreferencesProvider, provideCatchupDbSourceProvider, 6),
                5));
    // Shared by the TV, VOD, main-screen and maintenance repository factories. Because of
    // SingleCheck they all receive the same cached carousels object.
    this.carouselsRepositoryImplProvider =
        SingleCheck.provider(
            new MyListUseCase_Factory(
                new StbMyListViewModel_Factory(
                    provideApiProvider, 23),
                provideSharedPreferencesProvider,
                4));
    // Two nested factories over the API, the inner one with argument 21 and the outer one with 22.
    // Only the outer result is cached.
    this.provideBundleRepositoryProvider =
        DoubleCheck.provider(
            new StbMyListViewModel_Factory(
                new StbMyListViewModel_Factory(provideApiProvider, 21), 22));
    // Gathers the six TV-side repositories and preferences into one aggregate repository.
    this.tVRepositoryImplProvider =
        SingleCheck.provider(
            new TVRepositoryImpl_Factory(
                provideTvRepositoryProvider,
                provideEpgRepositoryProvider,
                provideCatchupRepositoryProvider,
                provideSharedPreferencesProvider,
                carouselsRepositoryImplProvider,
                provideBundleRepositoryProvider));
    // DoubleCheck wraps a SingleCheck here rather than replacing it, and its single get returns
    // what SingleCheck cached. Both fields therefore yield the same aggregate repository.
    this.provideAppRepositoryProvider = DoubleCheck.provider(tVRepositoryImplProvider);
    this.channelModelProvider = SingleCheck.provider(ChannelModel_Factory.create());
    this.epgUseCaseProvider =
        SingleCheck.provider(
            new EpgUseCase_Factory(
                provideAppRepositoryProvider, channelModelProvider, masterBrainProvider, 0));
    // Shared uncached by the settings, main-frame and login repositories.
    this.loginNetDataSourceProvider = new PushRepositoryImpl_Factory(provideApiProvider, 1);
    this.settingsRepositoryImplProvider =
        SingleCheck.provider(
            new MyListUseCase_Factory(
                new PushRepositoryImpl_Factory(provideSharedPreferencesProvider, 9),
                loginNetDataSourceProvider,
                12));
    // Takes preferences, an inline API-based factory with argument 3, and the login net source.
    this.provideMainFrameRepositoryProvider =
        DoubleCheck.provider(
            new EpgUseCase_Factory(
                provideSharedPreferencesProvider,
                new PushRepositoryImpl_Factory(provideApiProvider, 3),
                loginNetDataSourceProvider,
                4));
    this.provideTrueIdLoginProvider =
        DoubleCheck.provider(new MapProviderFactory(trueIdLoginModuleParam, 6));
    // Combines settings, system, MasterBrain, main-frame and TrueId login bindings.
    this.settingsUseCaseProvider =
        SingleCheck.provider(
            new SettingsUseCase_Factory(
                settingsRepositoryImplProvider,
                provideBaseCoreSystemProvider,
                masterBrainProvider,
                provideMainFrameRepositoryProvider,
                provideTrueIdLoginProvider,
                0));
    // Fails fast with the same message InstanceFactory would give, before any context-based
    // binding is created.
    if (contextParam == null) {
      throw new NullPointerException("instance cannot be null");
    }
    this.applicationContextProvider = (InstanceFactory) InstanceFactory.create(contextParam);
    this.tordanorSharedPreferencesProvider =
        TordanorSharedPreferences_Factory.create(applicationContextProvider);
    this.provideDrmPersistentLicenseDaoProvider =
        DoubleCheck.provider(new DbModule_ProvideTvDaoFactory(dbModuleParam, 2));
    this.provideMediaDataSourceProvider =
        DoubleCheck.provider(
            MediaDataSourceImpl_Factory.create(
                provideDrmPersistentLicenseDaoProvider, provideSharedPreferencesProvider));
    // Left uncached. provideMediaRepositoryProvider wraps it so that consumers share one
    // repository.
    this.mediaRepositoryImplProvider =
        new PushRepositoryImpl_Factory(provideMediaDataSourceProvider, 5);
    this.provideMediaRepositoryProvider =
        DoubleCheck.provider(mediaRepositoryImplProvider);
    this.provideMerlinProvider = DoubleCheck.provider(new MapProviderFactory(merlinModuleParam, 4));
    this.vodNetDataSourceProvider = new PushRepositoryImpl_Factory(provideApiProvider, 11);
    this.provideVodDaoProvider =
        DoubleCheck.provider(new DbModule_ProvideTvDaoFactory(dbModuleParam, 4));
    this.provideVodDbSourceProvider =
        DoubleCheck.provider(VodDbSourceImpl_Factory.create(provideVodDaoProvider));
    // Builds VOD content from the net and DB sources, preferences, carousels and bundles.
    this.vodRepositoryImplProvider =
        SingleCheck.provider(
            new SettingsUseCase_Factory(
                vodNetDataSourceProvider,
                provideVodDbSourceProvider,
                provideSharedPreferencesProvider,
                carouselsRepositoryImplProvider,
                provideBundleRepositoryProvider,
                3));
    // Reads vodRepositoryImplProvider directly rather than provideVodRepositoryProvider. Both
    // resolve to the same SingleCheck-cached object.
    this.googleTvRepositoryImplProvider =
        SingleCheck.provider(
            new MyListUseCase_Factory(
                provideAppRepositoryProvider, vodRepositoryImplProvider, 9));
    this.provideGoogleTvManagerRepositoryProvider =
        DoubleCheck.provider(googleTvRepositoryImplProvider);
    this.googleTvUseCaseProvider =
        SingleCheck.provider(
            GoogleTvUseCase_Factory.create(provideGoogleTvManagerRepositoryProvider));
    // Needs the Google TV use case plus the raw application Context.
    this.googleTvManagerProvider =
        SingleCheck.provider(
            new MyListUseCase_Factory(
                googleTvUseCaseProvider, applicationContextProvider, 1));
    this.connectionProviderImplProvider =
        SingleCheck.provider(new ConnectionProviderImpl_Factory(applicationContextProvider));
    this.provideConnectionProvider =
        DoubleCheck.provider(connectionProviderImplProvider);
    // Takes seven inputs, including the context-built preferences and the network-connection
    // binding. Three fields expose it: this one, provideMediaObjectHelperProvider and
    // provideMediaEngineProvider. Each wraps this SingleCheck, so all three return one media
    // engine.
    this.mediaEngineImplProvider =
        SingleCheck.provider(
            new MediaEngineImpl_Factory(
                applicationContextProvider,
                tordanorSharedPreferencesProvider,
                provideMediaRepositoryProvider,
                provideBaseCoreSystemProvider,
                provideMerlinProvider,
                googleTvManagerProvider,
                provideConnectionProvider,
                0));
    this.provideMediaObjectHelperProvider =
        DoubleCheck.provider(mediaEngineImplProvider);
    this.tvUseCaseProvider =
        SingleCheck.provider(
            new TvUseCase_Factory(
                provideAppRepositoryProvider,
                masterBrainProvider,
                channelModelProvider,
                provideMediaObjectHelperProvider,
                0));
    // Read by the movies, TV-show, my-list, main-screen and maintenance factories.
    this.provideVodRepositoryProvider =
        DoubleCheck.provider(vodRepositoryImplProvider);
    // The movies and TV-show use cases get the same three inputs and differ only in the trailing
    // argument, 6 versus 7.
    this.moviesUseCaseProvider =
        SingleCheck.provider(
            new EpgUseCase_Factory(
                provideVodRepositoryProvider, masterBrainProvider, provideMediaObjectHelperProvider, 6));
    this.tvShowUseCaseProvider =
        SingleCheck.provider(
            new EpgUseCase_Factory(
                provideVodRepositoryProvider,
                masterBrainProvider,
                provideMediaObjectHelperProvider,
                7));
    this.liveEventNetSourceProvider =
        new StbMyListViewModel_Factory(provideApiProvider, 28);
    this.liveEventRepositoryImplProvider =
        new MyListUseCase_Factory(
            liveEventNetSourceProvider,
            provideBundleRepositoryProvider,
            10);
    this.provideLiveEventRepositoryProvider =
        DoubleCheck.provider(liveEventRepositoryImplProvider);
    // Merges TV, VOD, live-event and bundle repositories.
    this.myListRepositoryImplProvider =
        SingleCheck.provider(
            new TvUseCase_Factory(
                provideAppRepositoryProvider,
                provideVodRepositoryProvider,
                provideLiveEventRepositoryProvider,
                provideBundleRepositoryProvider,
                4));
    this.provideMyListRepositoryProvider =
        DoubleCheck.provider(myListRepositoryImplProvider);
    this.myListUseCaseProvider =
        SingleCheck.provider(
            new MyListUseCase_Factory(
                masterBrainProvider, provideMyListRepositoryProvider, 0));
    this.catchupUseCaseProvider =
        SingleCheck.provider(
            new TvUseCase_Factory(
                provideAppRepositoryProvider,
                masterBrainProvider,
                provideMediaObjectHelperProvider,
                channelModelProvider,
                1));
    this.partnersContentNetSourceProvider =
        new PushRepositoryImpl_Factory(provideApiProvider, 7);
    this.partnerProductContentRepositoryImpProvider =
        SingleCheck.provider(
            new PushRepositoryImpl_Factory(partnersContentNetSourceProvider, 6));
    this.providePartnersContentRepositoryProvider =
        DoubleCheck.provider(partnerProductContentRepositoryImpProvider);
    this.mainScreenNetSourceProvider =
        new PushRepositoryImpl_Factory(provideApiProvider, 4);
    // The main-screen repository draws on seven sources, among them every content repository plus
    // its own API-based net source.
    this.mainScreenRepositoryImplProvider =
        new MediaEngineImpl_Factory(
            provideAppRepositoryProvider,
            provideVodRepositoryProvider,
            carouselsRepositoryImplProvider,
            provideLiveEventRepositoryProvider,
            provideBundleRepositoryProvider,
            providePartnersContentRepositoryProvider,
            mainScreenNetSourceProvider,
            1);
    this.provideMainScreenRepositoryProvider =
        DoubleCheck.provider(mainScreenRepositoryImplProvider);
    this.mainScreenUseCaseProvider =
        SingleCheck.provider(
            new EpgUseCase_Factory(
                provideMainScreenRepositoryProvider,
                provideBaseCoreSystemProvider,
                masterBrainProvider,
                2));
    // Uncached. provideMaintenceRepositoryProvider, spelled as it stands, caches it for the
    // main-frame use case.
    this.maintenanceRepositoryImplProvider =
        new SettingsUseCase_Factory(
            provideAppRepositoryProvider,
            provideVodRepositoryProvider,
            provideMediaRepositoryProvider,
            carouselsRepositoryImplProvider,
            provideBundleRepositoryProvider,
            2);
    this.provideMaintenceRepositoryProvider =
        DoubleCheck.provider(maintenanceRepositoryImplProvider);
    this.mainFrameUseCaseProvider =
        SingleCheck.provider(
            MainFrameUseCase_Factory.create(
                provideMainFrameRepositoryProvider,
                provideMaintenceRepositoryProvider,
                provideAppRepositoryProvider,
                masterBrainProvider));
    this.loginSharedPrefDataSourceProvider =
        new PushRepositoryImpl_Factory(provideSharedPreferencesProvider, 2);
    // Pairs the login net source with a preference-backed source built with argument 2.
    this.loginRepositoryImplProvider =
        new MyListUseCase_Factory(
            loginNetDataSourceProvider,
            loginSharedPrefDataSourceProvider,
            11);
    this.provideLoginRepositoryProvider =
        DoubleCheck.provider(loginRepositoryImplProvider);
    this.provideSystemProvider =
        DoubleCheck.provider(
            new SystemModule_ProvideSystemProviderFactory(systemModuleParam, 0));
    this.pushNetDataSourceProvider = new PushRepositoryImpl_Factory(provideApiProvider, 8);
    this.pushRepositoryImplProvider =
        new PushRepositoryImpl_Factory(pushNetDataSourceProvider, 0);
    this.providePushRepositoryProvider =
        DoubleCheck.provider(pushRepositoryImplProvider);
    // Takes eight bindings, including push, fingerprint and TrueId login observers, so the login
    // flow reaches all of them through one use case.
    this.loginUseCaseProvider =
        SingleCheck.provider(
            new LoginUseCase_Factory(
                provideLoginRepositoryProvider,
                provideSystemProvider,
                provideBaseCoreSystemProvider,
                providePushRepositoryProvider,
                providePushProvider,
                masterBrainProvider,
                provideFingerPrintObserverProvider,
                provideTrueIdLoginProvider));
    this.liveEventsUseCaseProvider =
        SingleCheck.provider(
            new EpgUseCase_Factory(
                provideLiveEventRepositoryProvider,
                masterBrainProvider,
                provideMediaObjectHelperProvider,
                1));
    this.bundleUseCaseProvider =
        SingleCheck.provider(
            BundleUseCase_Factory.create(
                masterBrainProvider, provideBundleRepositoryProvider));
    this.globalSearchNetSourceProvider =
        new StbMyListViewModel_Factory(provideApiProvider, 27);
    this.globalSearchRepositoryImplProvider =
        new MyListUseCase_Factory(
            globalSearchNetSourceProvider,
            provideAppRepositoryProvider,
            8);
    this.provideGlobalSearchRepositoryProvider =
        DoubleCheck.provider(globalSearchRepositoryImplProvider);
    this.globalSearchUseCaseProvider =
        SingleCheck.provider(
            GlobalSearchUseCase_Factory.create(
                masterBrainProvider, provideGlobalSearchRepositoryProvider));
    // Reuses the login repository and both system bindings.
    this.errorUseCaseProvider =
        SingleCheck.provider(
            new TvUseCase_Factory(
                provideLoginRepositoryProvider,
                provideSystemProvider,
                masterBrainProvider,
                provideBaseCoreSystemProvider,
                2));
    this.partnersProductUseCaseProvider =
        SingleCheck.provider(
            PartnersProductUseCase_Factory.create(
                providePartnersContentRepositoryProvider, masterBrainProvider));
    // Third handle on the media engine, sharing its cached instance.
    this.provideMediaEngineProvider = DoubleCheck.provider(mediaEngineImplProvider);
    this.i18nNetDataSourceProvider =
        new StbMyListViewModel_Factory(provideApiProvider, 29);
    this.provideI18nDaoProvider =
        DoubleCheck.provider(new DbModule_ProvideTvDaoFactory(dbModuleParam, 3));
    this.provideI18nDbDataSourceProvider =
        DoubleCheck.provider(
            I18nDataSourceImpl_Factory.create(
                provideI18nDaoProvider, provideSharedPreferencesProvider));
    // Localization combines the i18n net source, the i18n DB source and preferences.
    this.provideLocalizationRepositoryProvider =
        DoubleCheck.provider(
            new EpgUseCase_Factory(
                i18nNetDataSourceProvider,
                provideI18nDbDataSourceProvider,
                provideSharedPreferencesProvider,
                3));
    // Presenter over the main-frame use case, read by both subcomponents' main-frame view models.
    this.provideMainFramePresenterProvider =
        DoubleCheck.provider(
            new StbMyListViewModel_Factory(mainFrameUseCaseProvider, 6));
    // Kept uncached; it is read by the Mobile settings view model.
    this.settingsPresenterImplProvider =
        new MyListUseCase_Factory(
            settingsUseCaseProvider,
            provideErrorObserverProvider,
            14);
    // Read by the Stb global-search view model; the Mobile one uses globalSearchUseCaseProvider
    // directly.
    this.provideGlobalSearchPresenterProvider =
        DoubleCheck.provider(
            new StbMyListViewModel_Factory(globalSearchUseCaseProvider, 3));
    // Read by the Stb login view model; the Mobile one uses loginUseCaseProvider directly.
    this.provideLoginPresenterProvider =
        DoubleCheck.provider(new StbMyListViewModel_Factory(loginUseCaseProvider, 19));
  }
}
