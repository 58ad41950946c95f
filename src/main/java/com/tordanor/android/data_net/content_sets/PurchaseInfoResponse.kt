package com.tordanor.android.data_net.content_sets

import com.google.gson.annotations.SerializedName

/** What the account bought of an item, as the server sends it. */
data class PurchaseInfoResponse(
    @SerializedName("contentPurchaseType") val contentPurchaseType: String?,
    @SerializedName("rentedUntil") val rentedUntil: String?,
    @SerializedName("purchasedSeasonsCount") val purchasedSeasonsCount: Int?,
    @SerializedName("purchasedEpisodesCount") val purchasedEpisodesCount: Int?,
    @SerializedName("partnerProductLink") val partnerProductLink: String?,
)
