/*
 * Same wrapper as its sibling: the given click runs, then a partner-activate event carries the
 * selected item's name.
 */
package com.tordanor.android.base_ui.partners.mobile

import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem

class MobilePartnersDetailsPosterButtonClick2(
    private val buttonClick: () -> Unit,
    private val selectedItem: PartnerProductItem,
) : () -> Unit {

    override fun invoke() {
        buttonClick.invoke()
        // A missing engine drops the event, and a missing name becomes empty text.
        AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.MoenAppPartnerActivate(selectedItem.name ?: ""))
    }
}
