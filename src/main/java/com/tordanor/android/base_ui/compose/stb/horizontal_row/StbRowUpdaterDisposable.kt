/*
 * Disposal result that removes this item's entry from the shared updaters map when the effect is
 * disposed.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.DisposableEffectResult

import com.tordanor.android.base_core.domain.BaseIdEntity

internal class StbRowUpdaterDisposable(
    private val updatersMap: MutableScatterMap<Int, Any?>,
    private val resultItem: BaseIdEntity?,
) : DisposableEffectResult {
    override fun dispose() {
        // A null item removes key -1.
        updatersMap.remove(resultItem?.id ?: -1)
    }
}
