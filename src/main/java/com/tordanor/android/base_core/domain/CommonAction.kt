package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem

/** Actions every feature use case understands. */
sealed class CommonAction : Action {

    /** Open an item of a row; isBackNavigation is set when returning to the row it came from. */
    data class SelectAction(
        val type: SourceDataType,
        val entityAsNavigationArg: BaseIdEntity?,
        val isBackNavigation: Boolean = false,
    ) : CommonAction()

    /** Switch the current screen to another state of the same feature. */
    data class UpdateScreenState(val navigationItem: NavigationItems) : CommonAction()

    /**
     * Re-check whether the user may play an item (it may have been bought meanwhile); when it may,
     * successAction runs. The item may be given under the name its caller knows it by.
     */
    class CheckPaymentStateAction(
        item: BaseNameEntity? = null,
        checkPaymentCallback: (() -> Unit)? = null,
        partnerProduct: PartnerProductItem? = null,
        partnerProductItem: PartnerProductItem? = null,
        channel: BaseNameEntity? = null,
        catchup: BaseNameEntity? = null,
        onSuccess: (() -> Unit)? = null,
        afterSuccessAction: (() -> Unit)? = null,
    ) : CommonAction() {
        val item: BaseNameEntity? = item ?: channel ?: catchup ?: partnerProductItem ?: partnerProduct
        val partnerProductItem: PartnerProductItem? = partnerProductItem ?: partnerProduct ?: (this.item as? PartnerProductItem)
        val successAction: (() -> Unit)? = onSuccess ?: checkPaymentCallback ?: afterSuccessAction
    }
}
