/*
 * Wraps a selected card as a PartnerProductAction.SelectItem and sends it to the action callback;
 * the card must be a PartnerProductItem.
 */
package com.tordanor.android.base_ui.partners.stb

import com.tordanor.android.base_core.domain.partners_product.PartnerProductAction
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem

class StbPartnersDetailsScreenOnSelectCard(
    private val onActionFunc: (Any) -> Unit,
) : (Any) -> Unit {
    override fun invoke(item: Any) {
        onActionFunc.invoke(PartnerProductAction.SelectItem(item as PartnerProductItem))
    }
}
