package com.tordanor.android.error_feature

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.ViewRootForTest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.tordanor.android.analytics.AnalyticsTestSupport
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.error_core.ErrorUseCase
import com.tordanor.android.error_core.entity.ErrorAction
import com.tordanor.android.error_feature.presentation.stb.StbErrorScreen
import com.tordanor.android.error_feature.presentation.stb.StbErrorViewModel
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The stb error screen shows the use case's error; Retry goes back when online, Exit runs the route's callback (job 19). */
@RunWith(RobolectricTestRunner::class)
class StbErrorScreenTest {
    private var online = true
    private val brain = MasterBrain()

    private fun findComposeRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findComposeRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    private fun nodes(root: ViewRootForTest) = root.semanticsOwner.unmergedRootSemanticsNode.all()
    private fun node(root: ViewRootForTest, tag: String) = nodes(root).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
    private fun text(root: ViewRootForTest, tag: String) = node(root, tag)?.config?.get(SemanticsProperties.Text)?.joinToString { it.text }
    private fun idle() = repeat(5) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    private fun click(root: ViewRootForTest, tag: String) = node(root, tag)!!.config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun showsTheErrorAndRunsRetryAndExit() {
        val useCase = ErrorUseCase(brain, AnalyticsTestSupport.systemProvider(mapOf("isNetworkAvailable" to { online })))
        val brainActions = CopyOnWriteArrayList<BrainAction>()
        CoroutineScope(Dispatchers.Default).launch { brain.actionFlow.collect { brainActions.add(it) } }
        var exits = 0
        // The main frame opens the screen with the failed request as the navigation argument.
        runBlocking { brain.sendEvent(BrainEvent.PreNavigationSetupEvent(ErrorAction.ShowErrorAction(DataResult.error(message = "Service down", code = 503)))) }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // As the stb routes do: the view model from the entry's store, observing the screen's lifecycle.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = StbErrorViewModel(useCase) as T
        }
        activity.setContent {
            val viewModel = ViewModelProvider(activity.viewModelStore, factory)[StbErrorViewModel::class.java]
            LocalLifecycleOwner.current.lifecycle.addObserver(viewModel)
            StbErrorScreen(viewModel, onExit = { exits++ })
        }
        idle()
        val root = findComposeRoot(activity.window.decorView) ?: error("no compose view")

        assertEquals("Something went wrong", text(root, "error_title"))
        assertEquals("Service down\nError code: 503", text(root, "error_text"))

        click(root, "error_retry")
        idle()
        assertTrue(brainActions.contains(BrainAction.BackAction))

        online = false
        click(root, "error_retry")
        idle()
        assertEquals("No connection", text(root, "error_title"))

        click(root, "error_exit")
        assertEquals(1, exits)
    }
}
