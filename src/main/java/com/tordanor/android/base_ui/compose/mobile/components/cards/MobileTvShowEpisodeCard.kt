package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_ui.compose.common.appColors

/**
 * An episode card: its still (asked at the card's size), the payment badge and the watch
 * progress; a plain surface shows until the still has loaded.
 */
@Composable
fun MobileTvShowEpisodeCard(
    logoUrl: String?,
    purchaseInfo: PurchaseInfo?,
    isFree: Boolean,
    modifier: Modifier = Modifier,
    length: String?,
    position: Long?,
    withClip: Boolean = true,
    isWatched: Boolean = false,
) {
    val surface = appColors.surface.dark2
    val placeholder: @Composable () -> Unit = { Box(Modifier.fillMaxSize().background(surface)) }
    BoxWithConstraints(modifier) {
        MobileTvShowEpisodeCardBoxContent(withClip, placeholder, purchaseInfo, isFree, length, position, isWatched, logoUrl)
            .invoke(this, currentComposer, 0)
    }
}
