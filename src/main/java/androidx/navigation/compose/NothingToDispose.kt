package androidx.navigation.compose

import androidx.compose.runtime.DisposableEffectResult

/** The app's stb grid-item focus-restore effect: nothing is left to undo when the item goes. */
class NothingToDispose : DisposableEffectResult {
    override fun dispose() = Unit
}
