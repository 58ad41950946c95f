/*
 * Keeps a card's purchase info state in step with the updater's item flow, through a purchase
 * collector bound to this item.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.UiUpdater

import kotlinx.coroutines.flow.collectLatest

class StbPartnersDetailsCardUpdatesCollector(
    private val updater: UiUpdater,
    private val item: PartnerProductItem,
    private val purchaseInfoState: MutableState<PurchaseInfo?>,
) {
    suspend fun collect() {
        // collectLatest suspends for as long as the flow runs, so call it from a coroutine that is
        // cancelled with the card.
        updater.updatedItemFlow.collectLatest(StbPartnersDetailsCardPurchaseCollector(item, purchaseInfoState)::emit)
    }
}
