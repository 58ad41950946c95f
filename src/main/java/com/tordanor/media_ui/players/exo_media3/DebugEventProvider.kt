/*
 * Publishes diagnostic messages through a shared flow and the latest frame rate through a state
 * flow.
 */
package com.tordanor.media_ui.players.exo_media3

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DefaultDomainScope

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class DebugEventProvider {

    private val scope = DefaultDomainScope()
    private val _debugEventFlow: MutableSharedFlow<DebugEvent> = MutableSharedFlow()
    val debugEventFlow get() = _debugEventFlow

    fun sendDebugEvent(message: String, colotType: Int? = null) {
        if (AppConfigProvider.config.diagnosticRemoteLogsUrl != null || AppConfigProvider.config.isDiagnosticOnScreenEnabled) {
            // Launched because the unbuffered shared flow suspends emit until collectors take it;
            // with no subscribers the event is dropped.
            scope.launch {
                _debugEventFlow.emit(DebugEvent(message, colotType))
            }
        }
    }

    /** Frames per second measured by the engine's frame listener; the diagnostics overlay reads it. */
    val fpsFlow = kotlinx.coroutines.flow.MutableStateFlow(0)

    /**
     * Collectors see only the latest reading; setting an equal value again notifies nobody.
     */
    fun sendDebugFPS(fps: Int) {
        fpsFlow.value = fps
    }
}
