/*
 * Click handler for a partner product's play button. Without purchase info it sends guests a
 * sign-in action and other users a payment check; with purchase info it gives the product dialog
 * data to the dialog manager. Both paths then report an analytics event.
 */
package com.tordanor.android.base_ui.partners.stb

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.mobile.components.popups.PartnersProductDialogDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager

class StbPartnersDetailsScreenPlayClick(
    private val item: PartnerProductItem,
    private val onActionFunc: (Any) -> Unit,
    private val dialogManager: DialogManager,
) : () -> Unit {
    override fun invoke() {
        if (item.purchaseInfo == null) {
            val isGuestMode = AppConfigProvider.config.isGuestMode
            if (isGuestMode) {
                onActionFunc.invoke(BrainAction.SignRegAction)
            } else {
                onActionFunc.invoke(CommonAction.CheckPaymentStateAction(item = item))
            }
        } else {
            val dto = PartnersProductDialogDto(
                item.purchaseInfo,
                item.externalId,
                item.priceSettings,
                item.id
            )
            // On this path the DTO goes only to the dialog manager, and onActionFunc is not
            // called.
            dialogManager.updateDialogDto(dto)
        }

        // Runs after either branch on every click, and the safe call skips it when no analytics
        // engine is set.
        AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.MoenAppPartnerActivate(item.name ?: ""))
    }
}
