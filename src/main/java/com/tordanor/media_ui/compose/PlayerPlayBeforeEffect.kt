/*
 * Latches isPlayBefore to true once isPlaying reads true when this effect runs. Nothing here sets
 * it back, so later pauses leave it true.
 */
package com.tordanor.media_ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

class PlayerPlayBeforeEffect(
    private val isPlaying: State<Boolean>,
    private val isPlayBefore: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (isPlaying.value && !isPlayBefore.value)
            isPlayBefore.value = true
    }
}
