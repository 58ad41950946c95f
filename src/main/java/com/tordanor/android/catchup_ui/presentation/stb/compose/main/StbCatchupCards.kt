/*
 * Two focusable tiles for the stb catch-up grid: a programme card with its time span and title,
 * and a channel card with logo, number, name and one access badge. Both read focus from the
 * MutableInteractionSource that the caller also hands to the surrounding card, and switch their
 * text to the primary colour while focused. The channel card's lock follows the shared
 * PinCodeLockedUtils.lastEnabledId flow rather than any per-tile state, so it clears on whichever
 * tile's id matches that single value.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody2Regular
import com.tordanor.android.base_ui.compose.stb.StbTextCaption1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextCaption2Regular
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/** A recorded programme in the catch-up grid: its time span and title; brighter when focused. */
@Composable
fun StbCatchupProgrammeCard(name: String, startSec: Long, endSec: Long, sourceItem: MutableInteractionSource) {
    // Recomposes the text colours whenever the caller's card gains or loses focus, which only
    // works if this source is the one given to that card.
    val isFocused by sourceItem.collectIsFocusedAsState()
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxWidth().padding(appDimens.value16dp),
        verticalArrangement = Arrangement.spacedBy(appDimens.value4dp),
    ) {
        // Times arrive in epoch seconds and are scaled to milliseconds for the formatter, e.g.
        // 3600 s becomes 3600000 ms.
        StbTextCaption2Regular(
            text = DateFormatUtils.formProgrammeTimeString(context, startSec * 1000, endSec * 1000),
            color = appColors.textAndIcons.secondary,
            maxLines = 1,
        )
        StbTextBody2Regular(
            text = name,
            color = if (isFocused) appColors.textAndIcons.primary else appColors.textAndIcons.secondary,
            maxLines = 2,
        )
    }
}

/**
 * A catch-up channel in the grid: logo, number (when known) and name, and a badge for what stands before its
 * recordings (a lock until the PIN unlocks this channel, the ACL block, or payment).
 */
@Composable
fun StbChannelSquareCard(
    channelName: String?,
    channelLogo: String?,
    isBlocked: Boolean,
    isLocked: Boolean,
    purchaseInfo: PurchaseInfo?,
    isFree: Boolean,
    channelNumber: Int?,
    sourceItem: MutableInteractionSource,
    id: Int,
) {
    val isFocused by sourceItem.collectIsFocusedAsState()
    // One id for the whole app, so at most one locked channel shows as unlocked at a time.
    val unlockedId by PinCodeLockedUtils.lastEnabledId.collectAsState()
    // The cases are ordered: the lock outranks the block, which outranks the cart, so only one
    // badge is drawn.
    val badge = when {
        isLocked && unlockedId != id -> Icons.Filled.Lock
        isBlocked -> Icons.Filled.Block
        !isContentAvailable(isFree, purchaseInfo) -> Icons.Filled.ShoppingCart
        else -> null
    }
    Box(modifier = Modifier.fillMaxSize().padding(appDimens.value12dp)) {
        // The logo is drawn at half opacity whenever a badge is present.
        ImageCoilComponent(
            modifier = Modifier.align(Alignment.Center).size(appDimens.value60dp).alpha(if (badge == null) 1f else 0.5f),
            dto = LogoUrlDto(channelLogo),
            contentScale = ContentScale.Fit,
        )
        // Missing parts are dropped before joining: number 5 with name News gives "5. News", a
        // null number gives "News", and both null give an empty label.
        StbTextCaption1Bold(
            text = listOfNotNull(channelNumber, channelName).joinToString(". "),
            color = if (isFocused) appColors.textAndIcons.primary else appColors.textAndIcons.secondary,
            modifier = Modifier.align(Alignment.BottomStart),
            maxLines = 1,
        )
        if (badge != null) {
            Icon(badge, contentDescription = null, tint = appColors.textAndIcons.primary, modifier = Modifier.align(Alignment.TopEnd).size(appDimens.value16dp))
        }
    }
}
