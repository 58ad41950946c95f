package com.tordanor.android.data_net.content_sets

import com.google.gson.annotations.SerializedName

/** One price of an item, as the server sends it. */
data class PriceSettingsResponse(
    @SerializedName("price") val price: Double?,
    @SerializedName("currency") val currency: String?,
    @SerializedName("paymentMethod") val paymentMethod: String?,
)
