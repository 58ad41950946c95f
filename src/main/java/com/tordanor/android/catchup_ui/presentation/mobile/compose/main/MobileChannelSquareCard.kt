/*
 * Draws one catch-up channel tile for the phone grid: the logo in the centre, the number top left
 * when known, the name bottom left on one line, and at most one badge top right. The lock badge
 * depends on a per-channel state that starts from isLocked and is handed to
 * mobileChannelSquareCardLockedEffect while the channel is locked. The block and shopping-cart
 * badges follow the inputs directly.
 */
package com.tordanor.android.catchup_ui.presentation.mobile.compose.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/**
 * A catch-up channel on the phone grid: logo, number and name, and a badge for what stands before
 * its recordings (a lock until the PIN unlocks this channel, the ACL block, or payment).
 */
@Composable
fun MobileChannelSquareCard(
    channelLogo: String,
    isBlocked: Boolean,
    isLocked: Boolean,
    purchaseInfo: PurchaseInfo?,
    isFree: Boolean,
    channelNumber: Int?,
    id: Int,
    name: String,
) {
    // Keyed by id, so a tile reused for another channel starts again from that channel's isLocked
    // instead of keeping the previous channel's state.
    val lockedState = remember(id) { mutableStateOf(isLocked) }
    // Composed only while isLocked is true. When isLocked turns false the effect leaves
    // composition and is cancelled, and a new id restarts it.
    if (isLocked) LaunchedEffect(id) { lockedState.mobileChannelSquareCardLockedEffect(id) }
    // The first matching case wins, so a locked channel that is also blocked or unpaid shows only
    // the lock.
    val badge = when {
        // The lock needs both the input flag and the remembered state. Once the state becomes
        // false the lock disappears, even while isLocked is still true.
        isLocked && lockedState.value -> Icons.Filled.Lock
        isBlocked -> Icons.Filled.Block
        !isContentAvailable(isFree, purchaseInfo) -> Icons.Filled.ShoppingCart
        else -> null
    }
    Box(modifier = Modifier.fillMaxSize().padding(appDimens.value8dp)) {
        ImageCoilComponent(
            modifier = Modifier.align(Alignment.Center).size(appDimens.value48dp).alpha(if (badge == null) 1f else 0.5f),
            dto = LogoUrlDto(channelLogo),
            contentScale = ContentScale.Fit,
        )
        channelNumber?.let { Text(text = "$it", color = appColors.textAndIcons.secondary, modifier = Modifier.align(Alignment.TopStart)) }
        Text(text = name, color = appColors.textAndIcons.primary, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.align(Alignment.BottomStart))
        if (badge != null) {
            Icon(badge, contentDescription = null, tint = appColors.textAndIcons.primary, modifier = Modifier.align(Alignment.TopEnd).size(appDimens.value16dp))
        }
    }
}
