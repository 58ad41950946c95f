package com.tordanor.android.base_ui.compose.mobile.components.popups

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_ui.compose.stb.PopupDto

/** A parental-locked item; [postAction] runs once the lock is passed. */
class LockedVodDialogDto(val item: BaseNameEntity, onConfirm: () -> Unit) :
    PopupDto(name = item.name, id = item.id) {
    val postAction: () -> Unit = onConfirm
}

/** A partner's product to buy or open: how it is sold and what was bought. */
class PartnersProductDialogDto(
    purchaseInfo: PurchaseInfo?,
    externalId: String?,
    priceSettings: List<PriceSettings>?,
    id: Int = -1,
) : PopupDto(
    priceSettings = priceSettings,
    id = id,
    externalId = externalId,
    partnerProductAccess = Access(id, externalId, priceSettings, purchaseInfo),
) {
    data class Access(
        val id: Int,
        val externalId: String?,
        val priceSettings: List<PriceSettings>?,
        val purchaseInfo: PurchaseInfo?,
    )
}
