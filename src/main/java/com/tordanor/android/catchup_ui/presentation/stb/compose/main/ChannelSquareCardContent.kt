/*
 * Wraps a StbChannelSquareCard call in a composable lambda that can be stored and invoked later.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/**
 * The returned lambda captures the argument values from this call, so calling the lambda again
 * always renders the same channel data; new data needs a new call.
 */
private fun channelSquareCardContent(
    channelName: String?,
    channelLogo: String,
    isBlocked: Boolean,
    isLocked: Boolean,
    purchaseInfo: PurchaseInfo,
    isFree: Boolean,
    channelNumber: Int,
    sourceItem: MutableInteractionSource,
    id: Int,
): @Composable () -> Unit = {
    StbChannelSquareCard(
        channelName = channelName,
        channelLogo = channelLogo,
        isBlocked = isBlocked,
        isLocked = isLocked,
        purchaseInfo = purchaseInfo,
        isFree = isFree,
        channelNumber = channelNumber,
        sourceItem = sourceItem,
        id = id,
    )
}
