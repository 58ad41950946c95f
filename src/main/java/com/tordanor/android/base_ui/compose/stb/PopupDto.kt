package com.tordanor.android.base_ui.compose.stb

import androidx.annotation.StringRes
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_ui.compose.mobile.components.popups.PartnersProductDialogDto

/**
 * What a content dialog is about: the item (name, id, external id of its content set), how it is
 * sold, whether it is blocked by the access list, or a plain title/text/button message.
 * Subclasses carry the locked-item, guest and partner-product cases.
 */
open class PopupDto(
    val name: String? = null,
    val priceSettings: List<PriceSettings>? = null,
    val isBlockedByAcl: Boolean = false,
    val id: Int = -1,
    val externalId: String? = null,
    @StringRes val titleRes: Int? = null,
    val text: String? = null,
    @StringRes val buttonRes: Int? = null,
    val channelId: Int? = null,
    val partnerProductAccess: PartnersProductDialogDto.Access? = null,
) {
    val isBlocked: Boolean get() = isBlockedByAcl

    /** How it is sold, a "5.99 EUR" line per price. */
    val priceLines: List<String> get() = priceSettings.orEmpty().mapNotNull { p -> p.price?.let { "$it ${p.currency.orEmpty()}".trim() } }
}

/** A paid item offered to a guest: signing in ([clickAction]) is the way to it. */
class StbGuestPaidPopupDto(name: String, val clickAction: () -> Unit) : PopupDto(name = name)
