/*
 * Sealed set of partner-product events, and each one reports NavigationItems.PARTNER_PRODUCT
 * through the shared getter rather than its own override.
 */
package com.tordanor.android.base_core.domain.partners_product

import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems

sealed class PartnerProductEvent : Event {
    override val navItem: NavigationItems
        get() = NavigationItems.PARTNER_PRODUCT

    data object Start : PartnerProductEvent()
    data object ModelUpdated : PartnerProductEvent()
}
