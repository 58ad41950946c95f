package com.tordanor.android.base_core.domain.tv_core.catchup

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/** A channel with recordings (catch-up), with the access state of its recordings. */
data class CatchupChannel(
    override val id: Int,
    override val name: String,
    val logoUrl: String? = null,
    val locked: Boolean = false,
    val free: Boolean = false,
    val purchaseInfo: PurchaseInfo? = null,
    val priceSettings: List<PriceSettings>? = null,
    val externalId: String? = null,
    val isBlockedByAcl: Boolean = false,
    val days: Int = 0,
    /** The channel's number in the channel list; null when not known. */
    val number: Int? = null,
) : BaseNameEntity
