/*
 * Builds the result of a Compose DisposableEffect. Invoking it in the effect scope returns a
 * StbRowUpdaterDisposable that holds the shared updaters map and this item, so disposing the
 * effect later removes that item's entry from the map.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import com.tordanor.android.base_core.domain.BaseIdEntity

private class StbRowDisposableLambda(
    private val updatersMap: MutableScatterMap<Int, Any?>,
    private val resultItem: BaseIdEntity?,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(it: DisposableEffectScope): DisposableEffectResult {
        return StbRowUpdaterDisposable(
            updatersMap = updatersMap,
            resultItem = resultItem,
        )
    }
}
