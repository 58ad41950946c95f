/*
 * Copies the selected catchup id, possibly null, into this state.
 */
package com.tordanor.android.catchup_ui.presentation.mobile.compose.main

import androidx.compose.runtime.MutableState

internal suspend fun MutableState<Int?>.mobileCatchupsChannelsGridSelectEffect(selectedCatchupId: Int?) {
    value = selectedCatchupId
}
