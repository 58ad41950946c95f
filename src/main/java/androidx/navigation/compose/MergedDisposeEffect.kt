package androidx.navigation.compose

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

/**
 * The app's merged dispose of several effects, chosen by [id]: 16 unregisters the PiP control
 * receiver ([second]) from the application context of [first]. Other ids are built here once
 * their effect is in the build.
 */
class MergedDisposeEffect(
    private val id: Int,
    private val first: Any?,
    private val second: Any?,
) : DisposableEffectResult {
    override fun dispose() {
        when (id) {
            16 -> (first as Context).applicationContext.unregisterReceiver(second as BroadcastReceiver)
            else -> throw AssertionError(id)
        }
    }
}
