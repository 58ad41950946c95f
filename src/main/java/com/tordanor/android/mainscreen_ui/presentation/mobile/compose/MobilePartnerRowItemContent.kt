/*
 * Draws one partner-product card inside a row, sizing it from the row's card size and data type
 * with the content type fixed to PartnerProduct.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.runtime.Composer
import coil.util._Logs
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.RowsCreationData
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardSize

internal class MobilePartnerRowItemContent(
    private val creationItem: RowsCreationData,
) : (BaseNameEntity, Int, Composer, Int) -> Unit {
    override fun invoke(item: BaseNameEntity, index: Int, composer: Composer, change: Int) {
        // With no caller information in the low bits of change, composer.changed(item) decides
        // whether 4 or 2 is ORed in; index is never read.
        val dirty = if ((change and 0xe) == 0) change or (if (composer.changed(item)) 4 else 2) else change
        // Nothing to recompose when the item is unchanged
        if ((dirty and 0x28b) == 130 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val itemWidthHeight = getMobileCardSize(
            cardSize = creationItem.content.type.size,
            dataType = creationItem.content.type.dataType,
            contentType = CustomContentType.PartnerProduct,
            composer = composer,
        )

        // Every item must be a PartnerProductItem; any other BaseNameEntity makes the cast throw
        // ClassCastException.
        _Logs.MobilePartnersCard(
            partnerProduct = item as PartnerProductItem,
            itemSizePackedInt = itemWidthHeight.value,
            composer = composer,
        )
    }
}
