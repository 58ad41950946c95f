package com.tordanor.android.base_core.domain.content_set

import kotlinx.serialization.Serializable

/** How the user holds the content: bought outright, rented until a date, or by subscription. */
@Serializable
enum class PurchaseType {
    PURCHASED,
    RENTED,
    SUBSCRIPTION,
}
