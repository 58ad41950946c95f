/*
 * Wraps an action callback as a no-argument function that sends PartnerProductAction.Back to it
 * when invoked.
 */
package com.tordanor.android.base_ui.partners.mobile

import com.tordanor.android.base_core.domain.partners_product.PartnerProductAction

class MobilePartnersGridScreenBackClick(private val onAction: (PartnerProductAction) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onAction.invoke(PartnerProductAction.Back)
    }
}
