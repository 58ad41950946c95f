package com.tordanor.android.data_net.base.entity

import com.google.gson.annotations.SerializedName

/** The partner app that plays an item, as the server describes it. */
data class PartnerAppResponse(
    @SerializedName("id") val id: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("packageName") val packageName: String?,
    @SerializedName("link") val link: String?,
)
