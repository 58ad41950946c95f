/*
 * Draws one detail card in the grid, choosing either a partner product card or a live event card,
 * and hands both kinds the same button slot, index, focus engine and select callback.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.runtime.Composable

import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbFakeFocusEngine
import com.tordanor.android.live_events_ui.presentation.stb.compose.preview.StbLiveEventsDetailsCard

// classId picks the card type: 0 for partner products, otherwise live events
class StbPartnersDetailsScreenCardContent(
    private val classId: Int,
    private val gridCardButtons: @Composable (item: Any, index: Int) -> Unit,
    private val fakeFocusEngine: StbFakeFocusEngine,
    private val onSelectCard: (Any) -> Unit,
) {
    @Composable
    operator fun invoke(item: Any, index: Int): Unit = when (classId) {
        // The item is cast without a check, so a classId that does not match the item type throws
        // ClassCastException during composition.
        0 -> StbPartnersDetailsCard(item as PartnerProductItem, gridCardButtons, index, fakeFocusEngine, onSelectCard)
        else -> StbLiveEventsDetailsCard(item as LiveEvent, gridCardButtons, index, fakeFocusEngine, onSelectCard)
    }
}
