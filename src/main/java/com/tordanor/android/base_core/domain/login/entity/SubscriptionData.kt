package com.tordanor.android.base_core.domain.login.entity

/** The subscription's limits: best quality, cast allowed, cellular use, and its name. */
data class SubscriptionData(
    val name: String? = null,
    val maxQuality: String? = null,
    val disableCastOption: Boolean? = null,
    val allowCellularOnly: Boolean? = null,
)
