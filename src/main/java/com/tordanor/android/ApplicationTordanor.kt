package com.tordanor.android

import android.app.Application
import com.freeworldnora.android.R
import com.tordanor.android.analytics.AnalyticsEngineImpl
import com.tordanor.android.analytics.StatisticsApi
import com.tordanor.android.base_core.PidBlackList
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_ui.di.AppTordanor
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.di.AppSystemProvider
import com.tordanor.android.di.ApplicationComponentImpl
import com.tordanor.android.di.DaggerApplicationComponentImpl
import com.tordanor.android.di.`DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.repository.gateways.net.BackendConnection
import com.tordanor.media_ui.compose.MediaEngineProvider
import com.tordanor.media_ui.players.MediaEngine
import java.util.Locale

/**
 * The application: at start it sets up the app configuration (device and build description) and
 * the analytics engine, which post to the backend named by the "backend.url" setting.
 */
open class ApplicationTordanor : Application(), AppTordanor, MediaEngineProvider {

    override val systemProvider: SystemProvider by lazy { AppSystemProvider(this) }

    /** The app's object graph, built on first use over this application. */
    val appComponent: ApplicationComponentImpl by lazy { DaggerApplicationComponentImpl.builder().context(this).build() }

    private val graph get() = appComponent as `DaggerApplicationComponentImpl$ApplicationComponentImplImpl`

    /** The one media engine of the graph (the player and what the player pool needs). */
    override fun provideMediaEngine(): MediaEngine = graph.provideMediaEngineProvider.get() as MediaEngine

    override fun onCreate() {
        super.onCreate()
        AppConfigProvider.setup(AppConfig(systemProvider))
        PidBlackList.setBlackList(AppConfigProvider.config.appId, resources.getStringArray(R.array.pid_black_list).asList())
        val prefs = TordanorSharedPreferences(this)
        PinCodeLockedUtils.pinCodeProvider = prefs::getPinCode
        // The stored settings that screens and the player read from the configuration.
        AppConfigProvider.config.apply {
            isVerticalNavBar = prefs.isVerticalNavBar()
            subtitlesSettings = prefs.getCustomSubsSettings()
            setDefaultSubsLang(prefs.getDefaultSubsTrack())
            lastSubsLang = prefs.getLastSubsLang()
            prefs.getStoredLanguage()?.let { selectedLanguageLocale = Locale(it) }
        }
        AppConfigProvider.config.shoppingCartTokenLoader = { (graph.provideApiProvider.get() as ApiGetImpl).getShoppingCartToken().data }
        // Statistics go to the configured backend; without that setting there is nowhere to send them.
        BackendConnection.configuredBaseUrl()?.let { baseUrl ->
            AnalyticsEngineProvider.setup(AnalyticsEngineImpl(this, StatisticsApi(baseUrl)))
        }
    }
}
