/*
 * Draws a partner product's payment state with one of three composables chosen by classId, and
 * each gets the same modifier and item.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.partner_product.MobilePartnerProductPayed
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.partner_product.MobilePartnersInactiveContent

// classId picks which payment state content is drawn
class StbPartnersProductPaymentStateContent(
    private val classId: Int,
    private val modifier: Modifier,
    private val item: PartnerProductItem,
) : @Composable () -> Unit {
    @Composable
    override fun invoke(): Unit = when (classId) {
        // Any value other than 0 or 1 falls through to MobilePartnersInactiveContent, so an
        // unknown id never fails here.
        0 -> StbPartnersProductPaymentState(modifier, item)
        1 -> MobilePartnerProductPayed(modifier, item)
        else -> MobilePartnersInactiveContent(modifier, item)
    }
}
