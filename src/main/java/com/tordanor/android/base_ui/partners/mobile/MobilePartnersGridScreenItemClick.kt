/*
 * Turns a tap on a partner grid item into an UpdateModel action that moves to the Preview state
 * with the tapped item and the list's type.
 */
package com.tordanor.android.base_ui.partners.mobile

import com.tordanor.android.base_core.domain.partners_product.PartnerProductAction
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.partners_product.PartnersProductState
import com.tordanor.android.base_ui.partners.PartnersUiStateList

/**
 * uiState is fixed when this object is built, so Preview gets the type of that Content state.
 */
class MobilePartnersGridScreenItemClick(
    private val onAction: (PartnerProductAction) -> Unit,
    private val uiState: PartnersUiStateList.Content,
) : Function1<PartnerProductItem, Unit> {
    override fun invoke(item: PartnerProductItem) {
        // items with id -1 are placeholders and are not opened
        if (item.id != -1) onAction.invoke(
            PartnerProductAction.UpdateModel(
                PartnersProductState.Preview(type = uiState.type),
                item
            )
        )
    }
}
