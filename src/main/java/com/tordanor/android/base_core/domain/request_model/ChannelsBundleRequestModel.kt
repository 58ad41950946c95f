package com.tordanor.android.base_core.domain.request_model

/** A page of channel bundles; purchasedOnly limits it to bundles the user holds. */
class ChannelsBundleRequestModel(
    page: Int,
    count: Int,
    val purchasedOnly: Boolean = false,
) : BaseRequestModel(page, count)
