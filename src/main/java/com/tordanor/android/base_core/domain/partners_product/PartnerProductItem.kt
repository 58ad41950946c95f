/*
 * Defines the partner product data class and a helper that returns true or false from an item's
 * isFree, isActive, purchaseInfo and priceSettings.
 */
package com.tordanor.android.base_core.domain.partners_product

fun isNeedProductLabel(item: PartnerProductItem): Boolean {
    // Branches run in order and the first match wins: free and active gives false, otherwise
    // active gives true, inactive gives true only without purchaseInfo, and a null isActive gives
    // false. For example, isActive false with purchaseInfo set returns false whatever
    // priceSettings holds.
    return when {
        item.isFree == true && item.isActive == true -> false
        item.purchaseInfo != null && item.isActive == false -> false
        item.purchaseInfo != null && item.isActive == true -> true
        item.priceSettings != null && item.isActive == false -> true
        item.purchaseInfo != null && item.isActive == true -> true
        item.purchaseInfo == null && item.isActive == true -> true
        item.purchaseInfo == null && item.isActive == false -> true
        else -> false
    }
}

/**
 * A partner's product (an app or service sold through the platform). isActive and purchaseInfo
 * change in place when a purchase arrives.
 */
data class PartnerProductItem(
    override val id: Int,
    override val name: String,
    val description: String? = null,
    val coverImageUrl: String? = null,
    val externalId: String? = null,
    val isFree: Boolean? = null,
    var isActive: Boolean? = null,
    var purchaseInfo: com.tordanor.android.base_core.domain.content_set.PurchaseInfo? = null,
    val priceSettings: List<com.tordanor.android.base_core.domain.content_set.PriceSettings>? = null,
) : com.tordanor.android.base_core.domain.BaseNameEntity
