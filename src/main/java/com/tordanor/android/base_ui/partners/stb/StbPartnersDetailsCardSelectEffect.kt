/*
 * Effect body that forwards this card's item to the select callback, but only if the selection
 * state reads true at the moment it runs.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.runtime.State

import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem

class StbPartnersDetailsCardSelectEffect(
    private val onSelectEvent: (PartnerProductItem) -> Unit,
    private val item: PartnerProductItem,
    private val isSelected: State<Boolean>,
) {
    suspend operator fun invoke() {
        if (isSelected.value) {
            onSelectEvent.invoke(item)
        }
    }
}
