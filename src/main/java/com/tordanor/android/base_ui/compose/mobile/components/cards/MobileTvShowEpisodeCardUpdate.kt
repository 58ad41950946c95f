/*
 * Calls the episode card composable again when Compose recomposes the card's scope, using the
 * arguments captured from the first call, including its original change mask, in the same order.
 */
package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.updateChangedFlags
import androidx.compose.ui.Modifier

import coil.util._Calls

import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

class MobileTvShowEpisodeCardUpdate(
    private val logoUrl: String?,
    private val purchaseInfo: PurchaseInfo?,
    private val isFree: Boolean,
    private val modifier: Modifier,
    private val length: String?,
    private val position: Long?,
    private val withClip: Boolean,
    private val isWatched: Boolean,
    private val changed: Int,
) :
    Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        flags: Int,
    ) {
        // The incoming flags are ignored. Instead, the stored mask, with its lowest bit set and
        // passed through updateChangedFlags, is handed to the card.
        _Calls.MobileTvShowEpisodeCard(
            logoUrl,
            purchaseInfo,
            isFree,
            modifier,
            length,
            position,
            withClip,
            isWatched,
            composer,
            updateChangedFlags(changed or 0x01)
        )
    }
}
