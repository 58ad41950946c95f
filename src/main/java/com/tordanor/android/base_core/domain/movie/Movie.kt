package com.tordanor.android.base_core.domain.movie

import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.entity.PartnerAppData
import com.tordanor.android.base_core.domain.media.MediaStatisticsType

/** A movie; free or purchaseInfo make it playable, isBlockedByAcl hides it in this region; partnerApp continues it in a partner's app. */
data class Movie(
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
    val trailerPresent: Boolean = false,
    var isFavorite: Boolean = false,
    val isBlockedByAcl: Boolean = false,
    val mediaStatisticsType: MediaStatisticsType = MediaStatisticsType.VOD,
    val partnerApp: PartnerAppData? = null,
) : Vod
