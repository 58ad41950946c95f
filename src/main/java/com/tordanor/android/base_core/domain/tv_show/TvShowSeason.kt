package com.tordanor.android.base_core.domain.tv_show

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/** A season of a TV show. */
data class TvShowSeason(
    override val id: Int,
    override val name: String,
    val tvShowId: Int,
    val number: Int = 0,
    val free: Boolean = false,
    var purchaseInfo: PurchaseInfo? = null,
    val priceSettings: List<PriceSettings>? = null,
    val externalId: String? = null,
    val isBlank: Boolean = false,
) : BaseNameEntity
