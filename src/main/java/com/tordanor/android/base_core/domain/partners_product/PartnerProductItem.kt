package com.tordanor.android.base_core.domain.partners_product

/**
 * Returns false for free active items, purchased inactive items, or a null isActive. Otherwise it
 * returns true.
 */
fun isNeedProductLabel(item: PartnerProductItem): Boolean {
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
