/*
 * List-screen states with the same shape: Loading may have no type yet, while Content holds a
 * non-null type, a paging source and an optional selected item.
 */
package com.tordanor.android.base_ui.partners

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.paging.PagingSource

sealed class PartnersUiStateList : PartnersUiState() {

    data class Content(
        val pagingSource: PagingSource<PartnerProductItem>,
        val selectedItem: PartnerProductItem?,
        val type: SourceDataType,
    ) : PartnersUiStateList()

    data class Loading(
        val type: SourceDataType?,
    ) : PartnersUiStateList()
}
