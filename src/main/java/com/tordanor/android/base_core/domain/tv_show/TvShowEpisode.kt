package com.tordanor.android.base_core.domain.tv_show

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/** An episode of a season. isBlank marks the placeholder card shown while a list loads. */
data class TvShowEpisode(
    override val id: Int,
    override val name: String,
    val seasonId: Int,
    val tvShowId: Int,
    val number: Int = 0,
    val posterUrl: String? = null,
    val duration: Long = 0L,
    val free: Boolean = false,
    var purchaseInfo: PurchaseInfo? = null,
    val priceSettings: List<PriceSettings>? = null,
    val externalId: String? = null,
    val isBlank: Boolean = false,
) : BaseNameEntity
