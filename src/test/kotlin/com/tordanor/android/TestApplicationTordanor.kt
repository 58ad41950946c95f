package com.tordanor.android

import android.app.Activity
import android.content.ComponentName
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.AndroidUiDispatcher
import com.tordanor.media_ui.service.BackgroundPlayService
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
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

    /** The activities this test made, for [afterTest]. */
    private val activities = mutableListOf<Activity>()

    override fun onCreate() {
        super.onCreate()
        // Robolectric starts no service for a bind: background play's controller gets no binder and stays
        // unconnected, unless a test hands it the service's own.
        shadowOf(this).setComponentNameAndServiceForBindService(ComponentName(this, BackgroundPlayService::class.java), null)
        // As on a device where it was granted before: the phone frame asks for it only where a test takes it back.
        shadowOf(this).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { activities.add(activity) }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * The test's screens go with it: a composition left running with an endless animation (a
     * spinner, a shimmer) asked the next test's looper for frame after frame, so its first idle never ended.
     */
    override fun afterTest(method: Method) {
        fun dispose(view: View) {
            if (view is AbstractComposeView) runCatching { view.disposeComposition() }
            else if (view is ViewGroup) for (i in 0 until view.childCount) dispose(view.getChildAt(i))
        }
        ShadowDialog.getShownDialogs().forEach { dialog -> dialog.window?.decorView?.let(::dispose) }
        activities.forEach { activity -> activity.window?.decorView?.let(::dispose) }
        activities.clear()
    }
}
