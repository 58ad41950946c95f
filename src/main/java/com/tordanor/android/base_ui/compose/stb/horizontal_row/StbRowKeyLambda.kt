/*
 * Provides shared handler instances for key callbacks where no row-specific key logic applies.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.compose.ui.input.key.KeyEvent

// Key handler that never consumes the event
private class StbRowKeyLambda : Function1<KeyEvent, Boolean> {
    /**
     * All three instances behave identically and hold no state.
     */
    companion object {
        val ZERO = StbRowKeyLambda()
        val ONE = StbRowKeyLambda()
        val TWO = StbRowKeyLambda()
    }

    override fun invoke(it: KeyEvent): Boolean {
        return false
    }
}
