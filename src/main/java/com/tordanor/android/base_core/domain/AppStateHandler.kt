/*
 * Keeps the active profile's name in one process-wide StateFlow: it is null until a name is first
 * set, and collectors then receive each new name.
 */
package com.tordanor.android.base_core.domain

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** App-wide state that outlives screens: the active profile's name. */
class AppStateHandler {
    private val _activeProfileName = MutableStateFlow<String?>(null)
    val activeProfileName: StateFlow<String?> = _activeProfileName

    fun setNewActiveProfileName(name: String) {
        // StateFlow skips a value equal to the current one, so setting the same name again emits
        // nothing.
        _activeProfileName.value = name
    }
}

object AppStateHandlerProvider {
    val handler: AppStateHandler = AppStateHandler()
}
