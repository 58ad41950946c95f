/*
 * Function object that passes its stored item to the click callback, and does nothing when that
 * item is null.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import com.tordanor.android.base_core.domain.BaseIdEntity

private class StbRowClickLambda(
    private val onClick: (BaseIdEntity?) -> Unit,
    private val resultItem: BaseIdEntity?,
) : Function0<Unit> {
    override fun invoke() {
        if (resultItem != null) {
            onClick.invoke(resultItem)
        }
    }
}
