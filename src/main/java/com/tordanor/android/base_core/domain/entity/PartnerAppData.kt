package com.tordanor.android.base_core.domain.entity

/** Content that continues in a partner's app: which partner, and the link that opens it. */
data class PartnerAppData(
    val providerType: String?,
    val redirectUrl: String?,
)
