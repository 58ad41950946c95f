package com.tordanor.android.base_core.domain.bundles

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/** A bundle of channels, movies or shows sold together. purchaseInfo is null until bought. */
data class BundleItem(
    override val id: Int,
    override val name: String,
    val description: String? = null,
    val coverImageUrl: String? = null,
    val contentQuantity: Int = 0,
    var purchaseInfo: PurchaseInfo? = null,
    val priceSettings: List<PriceSettings>? = null,
    val externalId: String? = null,
) : BaseNameEntity
