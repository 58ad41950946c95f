package com.tordanor.android.base_core.domain.live_events

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/**
 * A live event, playable inside its window (startTime..endTime, epoch milliseconds as the server
 * sends them, in text) or afterwards when recorded.
 */
data class LiveEvent(
    override val id: Int,
    override val name: String,
    val description: String? = null,
    val videoPosterUrl: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val status: LiveEventStatus = LiveEventStatus.UPCOMING,
    val recorded: Boolean = false,
    val free: Boolean = false,
    var purchaseInfo: PurchaseInfo? = null,
    val priceSettings: List<PriceSettings>? = null,
    val externalId: String? = null,
    val channelId: Int = 0,
) : BaseNameEntity
