package com.tordanor.android

import androidx.compose.ui.platform.AndroidUiDispatcher
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method
import kotlin.coroutines.ContinuationInterceptor

/**
 * The app under Robolectric (robolectric.properties names it). Compose's main dispatcher is one
 * object for the whole run; when a test ends with a dispatch still posted, Robolectric drops the
 * looper's queue and the dispatcher waits for it for good, so no later screen redraws. Each test
 * starts with a fresh looper, so any dispatch it still counts as posted is cleared first, with the
 * frames that earlier tests' compositions left waiting on it.
 */
class TestApplicationTordanor : ApplicationTordanor(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = main.javaClass.getDeclaredField(name).apply { isAccessible = true }
        for (name in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) field(name).setBoolean(main, false)
        // Frame waits left by the compositions of earlier tests (endless animations among them).
        (field("toRunOnFrame").get(main) as MutableCollection<*>).clear()
    }

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {}
}
