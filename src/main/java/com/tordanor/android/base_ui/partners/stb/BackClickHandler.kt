/*
 * Sends a click to the view model as a Back action; instances wrapping the same view model compare
 * equal.
 */
package com.tordanor.android.base_ui.partners.stb

import com.tordanor.android.base_core.domain.partners_product.PartnerProductAction

internal data class BackClickHandler(private val viewModel: StbPartnersProductViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onAction(action = PartnerProductAction.Back)
    }
}
