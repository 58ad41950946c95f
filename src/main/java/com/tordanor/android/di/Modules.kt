package com.tordanor.android.di

import android.content.Context
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_ui.di.AppTordanor
import com.tordanor.android.data_db.db.TordanorDatabase
import com.tordanor.android.data_db.db.catchup.CatchupDao
import com.tordanor.android.data_db.db.drmlicense.DrmPersistentLicenseDao
import com.tordanor.android.data_db.db.i18n.I18nDao
import com.tordanor.android.data_db.db.tv.TvDao
import com.tordanor.android.data_db.db.vod.VodDao
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.login_core.TrueIdLogin
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.media_ui.presentation.MarlinProviderImpl
import kotlinx.coroutines.flow.MutableSharedFlow

/** The backend API (on the "backend.url" setting) and the shared-preferences store. */
class RepositoryModule(private val context: Context) {
    fun provideApi(): ApiGetImpl = ApiGetImpl()

    fun provideSharedPreferences(): TordanorSharedPreferences = TordanorSharedPreferences(context)
}

/** The app's one database and its DAOs. */
class DbModule(private val context: Context) {
    private val database: TordanorDatabase by lazy { TordanorDatabase(context) }

    fun provideTvDao(): TvDao = TvDao(database)
    fun provideCatchupDao(): CatchupDao = CatchupDao(database)
    fun provideDrmPersistentLicenseDao(): DrmPersistentLicenseDao = DrmPersistentLicenseDao(database)
    fun provideI18nDao(): I18nDao = I18nDao(database)
    fun provideVodDao(): VodDao = VodDao(database)
}

/**
 * One class for three modules (the graph takes it three times): the system provider (the
 * application's), the push provider and the Marlin DRM provider.
 */
class PushModule(private val context: Context) {
    fun provideSystemProvider(): SystemProvider = (context.applicationContext as AppTordanor).systemProvider

    /** No push service runs on this build: the push binding is empty. */
    fun providePush(): Any? = null

    fun provideMerlin(): MarlinProviderImpl = MarlinProviderImpl()
}

/** Errors reported across the app, for whoever observes them. */
class ErrorObserverModule {
    fun provideErrorObserver(): MutableSharedFlow<Any> = MutableSharedFlow(extraBufferCapacity = EVENT_BUFFER)
}

/** Announcements reported across the app, for whoever observes them. */
class AnnouncementObserverModule {
    fun provideAnnouncementObserver(): MutableSharedFlow<Any> = MutableSharedFlow(extraBufferCapacity = EVENT_BUFFER)
}

/** Fingerprint (on-screen watermark) requests, for whoever observes them. */
class FingerPrintModule {
    fun provideFingerPrintObserver(): MutableSharedFlow<Any> = MutableSharedFlow(extraBufferCapacity = EVENT_BUFFER)
}

/** The partner (TrueID) sign-in. */
class TrueIdLoginModule {
    fun provideTrueIdLogin(): TrueIdLogin = TrueIdLogin()
}

private const val EVENT_BUFFER = 16
