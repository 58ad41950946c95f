/*
 * Details-screen UI states for partner products: Loading carries an optional data type, while
 * Content carries the paging source, the selected item (null if none) and a required type.
 */
package com.tordanor.android.base_ui.partners

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.paging.PagingSource

sealed class PartnersUiStateDetails : PartnersUiState() {

    data class Content(
        val pagingSource: PagingSource<PartnerProductItem>,
        val selectedItem: PartnerProductItem?,
        val type: SourceDataType,
    ) : PartnersUiStateDetails()

    data class Loading(
        val type: SourceDataType?,
    ) : PartnersUiStateDetails()
}
