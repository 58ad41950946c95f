/*
 * Sealed set of partner-product actions, so a when over them needs no else branch; UpdateModel
 * carries a new state together with an optional selected item.
 */
package com.tordanor.android.base_core.domain.partners_product

import com.tordanor.android.base_core.domain.Action

sealed class PartnerProductAction : Action {

    data class UpdateModel(val state: PartnersProductState, val selectedItem: PartnerProductItem?) : PartnerProductAction()

    data class SelectItem(val item: PartnerProductItem) : PartnerProductAction()

    data object Back : PartnerProductAction()

    data object Initial : PartnerProductAction()
}
