/*
 * Holds one continue-watching item as read from a JSON response by Gson. Each @SerializedName
 * fixes the JSON key, so a Kotlin property can carry a different name, such as favorite being read
 * into isFavorite. The fields cover the item itself, its optional season and show context, its
 * images, and its pricing and access flags, with nullable types marking keys the class allows to
 * be missing.
 */
package com.tordanor.android.data_net.vods

import com.google.gson.annotations.SerializedName
import com.tordanor.android.data_net.base.entity.MediaEntityResponse
import com.tordanor.android.data_net.base.entity.PartnerAppResponse
import com.tordanor.android.data_net.content_sets.PriceSettingsResponse
import com.tordanor.android.data_net.content_sets.PurchaseInfoResponse

/**
 * Prices arrive as four separate nullable lists, one each for the item, show, season and episode,
 * so callers pick the level they need and must handle null. Renaming a property here, as with
 * blockedByAcl, locked or vertical, leaves the JSON key unchanged. The false default for
 * isVertical applies only when Kotlin code calls this constructor without that argument.
 */
data class VodContinueWatchingResponse(
    @SerializedName("contentType") val contentType: String,
    @SerializedName("stoppedTime") val stoppedTime: Int,
    @SerializedName("contentId") val contentId: Int,
    @SerializedName("seasonId") val seasonId: Int?,
    @SerializedName("tvShowId") val tvShowId: Int?,
    @SerializedName("length") val length: String,
    @SerializedName("seasonName") val seasonName: String?,
    @SerializedName("tvShowName") val tvShowName: String?,
    @SerializedName("backgroundImageUrl") val backgroundImageUrl: String?,
    @SerializedName("landscapeImageUrl") val landscapeImageUrl: String?,
    @SerializedName("portraitImageUrl") val portraitImageUrl: String?,
    @SerializedName("contentName") val contentName: String,
    @SerializedName("seasonNumber") val seasonNumber: String?,
    @SerializedName("episodeNumber") val episodeNumber: String?,
    @SerializedName("isWithSeason") val isWithSeason: Boolean?,
    @SerializedName("description") val description: String?,
    @SerializedName("favorite") val isFavorite: Boolean?,
    @SerializedName("seasonCount") val seasonCount: Int?,
    @SerializedName("year") val year: String?,
    @SerializedName("blockedByAcl") val isBlockedByAcl: Boolean?,
    @SerializedName("free") val free: Boolean?,
    @SerializedName("priceSettings") val priceSettings: List<PriceSettingsResponse>?,
    @SerializedName("tvShowPriceSettings") val tvShowPriceSettings: List<PriceSettingsResponse>?,
    @SerializedName("seasonPriceSettings") val seasonPriceSettings: List<PriceSettingsResponse>?,
    @SerializedName("episodePriceSettings") val episodePriceSettings: List<PriceSettingsResponse>?,
    @SerializedName("purchaseInfo") val purchaseInfo: PurchaseInfoResponse?,
    @SerializedName("locked") val isLocked: Boolean?,
    @SerializedName("ageRatings") val ageRatings: String?,
    @SerializedName("vertical") val isVertical: Boolean = false,
    @SerializedName("partnerApp") val partnerApp: PartnerAppResponse?
) : MediaEntityResponse
