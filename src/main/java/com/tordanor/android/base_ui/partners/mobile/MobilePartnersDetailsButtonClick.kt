/*
 * Click handler for one partner product's details button, holding the item, a generic action
 * callback and the dialog manager. Missing purchase info ends in one onAction call, and present
 * info ends in a dialog update with no action. onAction takes Any, so brain and common actions
 * share one callback.
 */
package com.tordanor.android.base_ui.partners.mobile

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.mobile.components.popups.PartnersProductDialogDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager

class MobilePartnersDetailsButtonClick(
    private val item: PartnerProductItem,
    private val onAction: (Any) -> Unit,
    private val dialogManager: DialogManager,
) : () -> Unit {

    // Without purchase info: guests are sent to sign-in, others to the payment check; otherwise the purchase dialog opens
    override fun invoke() {
        if (item.purchaseInfo == null) {
            // Guest mode is read from the global config on every click, not captured at
            // construction.
            if (AppConfigProvider.getConfig().isGuestMode) onAction(BrainAction.SignRegAction)
            else onAction(
                CommonAction.CheckPaymentStateAction(
                    partnerProduct = item,
                ),
            )
        } else {
            dialogManager.updateDialogDto(
                PartnersProductDialogDto(
                    purchaseInfo = item.purchaseInfo,
                    externalId = item.externalId,
                    priceSettings = item.priceSettings,
                    id = item.id,
                ),
            )
        }
    }
}
