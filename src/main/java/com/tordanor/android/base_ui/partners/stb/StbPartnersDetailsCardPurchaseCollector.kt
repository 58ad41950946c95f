/*
 * Handles one update event for a partner product card: only UpdateSpecial events whose item has
 * this card's id and is a PartnerProductItem replace the shared purchase info state, and every
 * other event is ignored.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.UpdateEvent

class StbPartnersDetailsCardPurchaseCollector(
    private val item: PartnerProductItem,
    private val purchaseInfoState: MutableState<PurchaseInfo?>,
) {
    suspend fun emit(event: UpdateEvent) {
        if (event is UpdateEvent.UpdateSpecial) {
            if (event.item.id == item.id && event.item is PartnerProductItem) {
                purchaseInfoState.value = event.item.purchaseInfo
            }
        }
    }
}
