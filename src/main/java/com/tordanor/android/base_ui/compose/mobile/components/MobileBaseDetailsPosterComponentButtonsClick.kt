/*
 * A suspend block shaped like an effect body. It publishes the three button actions into shared
 * mutable state so that whatever reads the state can invoke them.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class MobileBaseDetailsPosterComponentButtonsClick (
    private val favoriteAction: () -> Unit,
    private val trailerAction: () -> Unit,
    private val playAction: () -> Unit,
    private val clickData: MutableState<ClickData?>
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {

        // The scope argument is unused; each run simply replaces the state value with the current
        // three actions.
        clickData.value = ClickData(favoriteAction, trailerAction, playAction)

    }
}
