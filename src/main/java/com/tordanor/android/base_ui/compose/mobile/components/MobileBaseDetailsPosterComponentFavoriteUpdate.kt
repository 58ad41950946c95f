/*
 * Effect body that copies an incoming favourite flag into mutable state, so the state follows the
 * latest input.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class MobileBaseDetailsPosterComponentFavoriteUpdate (
    private val isFavorite: Boolean,
    private val isFavoriteValue: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {

        // The comparison skips the write when the values already match, which avoids a state write
        // that would change nothing.
        if (isFavorite != isFavoriteValue.value) isFavoriteValue.value = isFavorite

    }
}
