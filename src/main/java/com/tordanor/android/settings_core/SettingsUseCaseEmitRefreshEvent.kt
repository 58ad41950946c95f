/*
 * Wraps the use case's current model with the given event and emits the pair on its event flow.
 */
package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.settings_core.entity.SettingsModelValue

suspend fun SettingsUseCase.emitRefreshEvent(event: Event) {
    val service = SettingsModelValue(model, event)
    _eventFlow.emit(service)
}
