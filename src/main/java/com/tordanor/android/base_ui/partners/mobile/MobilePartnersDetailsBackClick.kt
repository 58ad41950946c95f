/*
 * Click handler object that sends PartnerProductAction.Back to the supplied callback each time it
 * is invoked.
 */
package com.tordanor.android.base_ui.partners.mobile

import com.tordanor.android.base_core.domain.partners_product.PartnerProductAction

class MobilePartnersDetailsBackClick(
    private val onAction: (PartnerProductAction) -> Unit,
) : () -> Unit {

    override fun invoke() {
        onAction(PartnerProductAction.Back)
    }
}
