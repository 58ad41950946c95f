package com.tordanor.android.base_core.domain.bundles

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/**
 * A bundle of channels, movies or shows sold together, with the ids of what it holds.
 * purchaseInfo is null until bought.
 */
data class BundleItem(
    override val id: Int,
    override val name: String,
    val description: String? = null,
    val coverImageUrl: String? = null,
    val contentQuantity: Int = 0,
    var purchaseInfo: PurchaseInfo? = null,
    val priceSettings: List<PriceSettings>? = null,
    val externalId: String? = null,
    val channelIds: List<Int>? = null,
    val vodIds: List<Int>? = null,
    val tvShowIds: List<Int>? = null,
) : BaseNameEntity
