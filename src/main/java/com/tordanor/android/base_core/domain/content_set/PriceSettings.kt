package com.tordanor.android.base_core.domain.content_set

import kotlinx.serialization.Serializable

/** A set of content sold together; externalId is the id the store knows it by. */
@Serializable
data class ContentSet(
    val id: Int,
    val name: String? = null,
    val externalId: String? = null,
)

/** One way to buy an item: its price and, when sold as part of a set, that content set. */
@Serializable
data class PriceSettings(
    val price: Double? = null,
    val currency: String? = null,
    val paymentMethod: PaymentMethod = PaymentMethod.PER_ITEM,
    val contentSet: ContentSet? = null,
)
