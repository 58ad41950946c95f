/*
 * Stores the target programme id, null included, into the given state.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.runtime.MutableState

suspend fun updateSelectedProgramId(
    targetProgramId: Int?,
    listState: MutableState<Int?>,
) {
    listState.value = targetProgramId
}
