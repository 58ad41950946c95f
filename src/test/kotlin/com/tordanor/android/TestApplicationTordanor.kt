package com.tordanor.android

import androidx.compose.ui.platform.AndroidUiDispatcher
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method
import kotlin.coroutines.ContinuationInterceptor

/**
 * The app under Robolectric (robolectric.properties names it). Compose's main dispatcher is one
 * object for the whole run; when a test ends with a dispatch still posted, Robolectric drops the
 * looper's queue and the dispatcher waits for it for good, so no later screen redraws. Each test
 * starts with a fresh looper, so any dispatch it still counts as posted is cleared first.
 */
class TestApplicationTordanor : ApplicationTordanor(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        for (name in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
            main.javaClass.getDeclaredField(name).apply { isAccessible = true }.setBoolean(main, false)
        }
    }

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {}
}
