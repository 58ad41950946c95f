package com.tordanor.android.base_core.domain.partners_product

import com.tordanor.android.base_core.paging.PagingSource

/**
 * Partner-product state, where prevModel can point to an earlier model, chaining models, and
 * source optionally pages the items.
 */
data class PartnersProductModel(
    val selectedItem: PartnerProductItem? = null,
    val state: PartnersProductState,
    val prevModel: PartnersProductModel? = null,
    val source: PagingSource<PartnerProductItem>? = null
)
