package com.tordanor.android.base_core.domain.tv_show

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/** A TV show. isBlank marks the placeholder card shown while a list loads. */
data class TvShow(
    override val id: Int,
    override val name: String,
    val description: String? = null,
    val posterUrl: String? = null,
    val stars: String? = null,
    val directors: String? = null,
    val free: Boolean = false,
    var purchaseInfo: PurchaseInfo? = null,
    val priceSettings: List<PriceSettings>? = null,
    val externalId: String? = null,
    var isFavorite: Boolean = false,
    val isLocked: Boolean = false,
    val isBlockedByAcl: Boolean = false,
    val isBlank: Boolean = false,
) : BaseNameEntity
