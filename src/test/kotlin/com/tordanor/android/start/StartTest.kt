/*
 * Checks the application start under Robolectric with native graphics. It tests that
 * ApplicationTordanor's onCreate fills the global AppConfigProvider.config and builds its Dagger
 * graph. It also tests that stored preferences are taken into the configuration on a second
 * onCreate, and that StartActivity shows a Compose screen on both phone and television
 * configurations. Screen texts are read by finding the Compose root in the view tree and
 * flattening its unmerged semantics tree. The television test also writes a PNG of the decor view
 * and sends a language change through MasterBrain.
 */
package com.tordanor.android.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.StartActivity
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.di.`DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
import com.tordanor.android.login_core.LoginUseCase
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app's start: the application, its object graph and the launcher activity's first screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    companion object {
        /** The backend setting is read when the application starts, so the stand-in runs first. */
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Read only for its effect, before any test builds the application.
            BackendStandIn.baseUrl
        }
    }

    @Test
    fun applicationStartsAndBuildsTheGraph() {
        // Robolectric builds the manifest's application class and runs its onCreate before the
        // test body.
        val app = RuntimeEnvironment.getApplication() as ApplicationTordanor
        // onCreate set up the configuration over the application's system provider.
        assertSame(app.systemProvider, AppConfigProvider.config.systemProvider)
        // The default qualifiers are not television, so the configuration is not for a TV box.
        assertFalse(AppConfigProvider.config.isTvBox)
        assertEquals(app.packageName, app.systemProvider.applicationID)
        assertTrue(AnalyticsEngineProvider.analyticsEngine != null)

        // Cast to the generated component to reach its provider fields.
        val graph = app.appComponent as `DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
        assertSame(graph, app.appComponent)
        assertTrue(graph.provideApiProvider.get() is ApiGetImpl)
        // Cached bindings hand out one object; the use case is built from the graph's repositories.
        val loginUseCase = graph.loginUseCaseProvider.get()
        assertTrue(loginUseCase is LoginUseCase)
        // Repeated get() calls return the same object, shown by assertSame rather than
        // assertEquals.
        assertSame(loginUseCase, graph.loginUseCaseProvider.get())
        assertSame(graph.provideSharedPreferencesProvider.get(), graph.provideSharedPreferencesProvider.get())

        // The next start takes the stored settings into the configuration that screens and the player read.
        val prefs = graph.provideSharedPreferencesProvider.get() as TordanorSharedPreferences
        prefs.setVerticalNavBar(false)
        prefs.setCustomSubsColor(CustomSubsColor.Yellow.color)
        prefs.saveAppLanguage("de")
        // onCreate is called again by hand so the configuration is rebuilt from the three values
        // just stored.
        app.onCreate()
        assertFalse(AppConfigProvider.config.isVerticalNavBar)
        assertEquals(CustomSubsColor.Yellow, AppConfigProvider.config.subtitlesSettings.textColor)
        assertEquals("de", AppConfigProvider.config.selectedLanguageLocale.language)
    }

    @Test
    fun mobileStartShowsItsFirstScreen() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Advances the main looper by 300 ms so the first composition and frame run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertSame((activity.application as ApplicationTordanor).appComponent, activity.appComponent)
        val texts = screenTexts(activity.window.decorView)
        // Printed for the test log only; the assertion just needs some text on screen.
        println("MOBILE FIRST SCREEN: $texts")
        assertTrue(texts.isNotEmpty())
    }

    @Test
    @Config(qualifiers = "television")
    fun tvBoxStartShowsTheStbFace() {
        // Holds before the activity is built, because the application's onCreate already ran under
        // the television qualifier.
        assertTrue(AppConfigProvider.config.isTvBox)
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val texts = screenTexts(activity.window.decorView)
        println("STB FIRST SCREEN: $texts")
        assertTrue(texts.isNotEmpty())
        shot(activity.window.decorView)

        // A language picked at login or in settings reaches the frame, which applies it and keeps it for the next start.
        val graph = activity.appComponent as `DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
        (graph.masterBrainProvider.get() as MasterBrain).onAction(BrainAction.LocaleChangeAction("de"))
        val prefs = graph.provideSharedPreferencesProvider.get() as TordanorSharedPreferences
        val deadline = System.currentTimeMillis() + 5_000
        // The language is stored after the action is handled on the main looper, so this loop
        // idles it in 20 ms steps for up to 5 s.
        while (prefs.getStoredLanguage() != "de" && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        assertEquals("de", prefs.getStoredLanguage())
        assertEquals("de", AppConfigProvider.config.selectedLanguageLocale.language)
    }

    private fun shot(v: View) {
        // Bitmap.createBitmap throws for a width or height of 0, so the view must already be laid
        // out, as setup and idling provide.
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        // The path is relative to the working directory; outputStream throws FileNotFoundException
        // if target does not exist.
        File("target/shot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SHOT target/shot.png ${v.width}x${v.height}")
    }

    private fun screenTexts(v: View): List<String> {
        // Returns an empty list when no Compose root is attached yet.
        val root = composeRoot(v) ?: return emptyList()
        return root.semanticsOwner.unmergedRootSemanticsNode.all().mapNotNull {
            // A node with several text entries yields one string joined with ", "; nodes without
            // text are dropped.
            it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text }
        }
    }

    private fun composeRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        // Depth-first; returns the first match found among the children, in child order.
        if (v is ViewGroup) for (i in 0 until v.childCount) composeRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * The node followed by all its descendants, in pre-order.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
}
