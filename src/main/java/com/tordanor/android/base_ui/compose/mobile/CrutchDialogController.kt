/*
 * Keeps one nullable dialog item in Compose state and replaces it whole through the update method,
 * where passing null clears it.
 */
package com.tordanor.android.base_ui.compose.mobile

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

class CrutchDialogController {
    private val _crutchDialogItem = mutableStateOf<CrutchDialogWorkaroundContentEntity?>(null)
    /**
     * This is a read-only view of the same state object, so only the update method can change it.
     */
    val crutchDialogItem: State<CrutchDialogWorkaroundContentEntity?> = _crutchDialogItem

    fun updateCrutchDialogItem(item: CrutchDialogWorkaroundContentEntity?) {
        _crutchDialogItem.value = item
    }
}
