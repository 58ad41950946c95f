package com.tordanor.android.base_core.domain.partners_product

import com.tordanor.android.base_core.paging.PagingSource

data class PartnersProductModel(
    val selectedItem: PartnerProductItem?,
    val state: PartnersProductState,
    val prevModel: PartnersProductModel?,
    val source: PagingSource<PartnerProductItem>?
)
