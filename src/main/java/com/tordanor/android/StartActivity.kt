package com.tordanor.android

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.di.ApplicationComponentImpl
import com.tordanor.android.di.`DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
import com.tordanor.android.di.`DaggerApplicationComponentImpl$MobileMainFrameSubComponentImpl`
import com.tordanor.android.di.`DaggerApplicationComponentImpl$StbMainFrameSubComponentImpl`
import com.tordanor.android.di.ViewModelFactory
import com.tordanor.android.login_ui.presentation.mobile.MobileLoginViewModel
import com.tordanor.android.login_ui.presentation.mobile.compose.LoginScreen
import com.tordanor.android.login_ui.presentation.stb.StbLoginViewModel
import com.tordanor.android.login_ui.presentation.stb.compose.StbLoginScreen
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel_Factory
import com.tordanor.android.ui_mobile.compose.MobileMainAppScreen
import com.tordanor.android.ui_stb.mainframe.compose.MainAppScreen
import com.tordanor.media_ui.compose.MediaEngineProvider
import com.tordanor.media_ui.compose.mobile.MobilePipActivity
import kotlinx.coroutines.flow.filterIsInstance

/**
 * The launcher activity. It takes the application graph ([appComponent]) and shows the main frame of
 * the device kind: the stb one on a TV box, the mobile one otherwise, each over the view models its
 * subcomponent builds. A phone left while its player holds an item goes on in picture-in-picture.
 */
class StartActivity : ComponentActivity() {

    @Suppress("UNCHECKED_CAST")
    val appComponent: ApplicationComponentImpl by lazy(MergedNoArgumentLambda(this, 0) as () -> ApplicationComponentImpl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val graph = appComponent as `DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
        val isTvBox = AppConfigProvider.config.isTvBox
        // The same providers the stb / mobile main frame subcomponents register for these classes.
        val factory = ViewModelFactory(
            mapOf(
                StbLoginViewModel::class.java to StbMyListViewModel_Factory(graph.provideLoginPresenterProvider, 18),
                MobileLoginViewModel::class.java to StbMyListViewModel_Factory(graph.loginUseCaseProvider, 17),
            )
        )
        val viewModels = ViewModelProvider(this, factory)
        val brain = graph.masterBrainProvider.get() as MasterBrain
        // A TV box keeps the Google TV home channel with the session's content.
        if (isTvBox) brain.registerUseCase(((application as MediaEngineProvider).provideMediaEngine() as MediaEngineImpl).googleTvManager)
        setContent {
            // The strings in the configuration's interface language, and in the one the login or settings pick.
            val language = remember { mutableStateOf(AppConfigProvider.config.selectedLanguageLocale.language) }
            LaunchedEffect(brain) { brain.actionFlow.filterIsInstance<BrainAction.LocaleChangeAction>().collect { language.value = it.language } }
            CompositionLocalProvider(LocalAppLocalizator provides remember(language.value) { AppLocalizator(this, language.value) }) {
                if (isTvBox) {
                    // The stb main frame, over the view models the stb subcomponent builds.
                    val stbFactory = remember { `DaggerApplicationComponentImpl$StbMainFrameSubComponentImpl`(graph).`bindViewModelFactory$base_ui_releaseProvider`.get() as ViewModelProvider.Factory }
                    MainAppScreen(stbFactory, ::finish)
                } else {
                    // The mobile main frame, over the view models the mobile subcomponent builds.
                    val mobileFactory = remember { `DaggerApplicationComponentImpl$MobileMainFrameSubComponentImpl`(graph).`bindViewModelFactory$base_ui_releaseProvider`.get() as ViewModelProvider.Factory }
                    MobileMainAppScreen(mobileFactory, ::finish)
                }
            }
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        val engine = (application as MediaEngineProvider).provideMediaEngine() as MediaEngineImpl
        val holdsItem = engine.providePlayer().getPlayer().value?.currentMediaItem != null
        if (!AppConfigProvider.config.isTvBox && holdsItem && engine.lastPlayingObject?.get() != null) {
            startActivity(Intent(this, MobilePipActivity::class.java))
        }
    }
}
