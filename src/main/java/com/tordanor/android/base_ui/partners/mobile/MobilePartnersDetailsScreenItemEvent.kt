/*
 * Suspending helper, callable only from a coroutine, that passes the key counter, the
 * PartnerProductItem class name string and the item's id to the updater's handleEventForAnySingle.
 */
package com.tordanor.android.base_ui.partners.mobile

import androidx.compose.runtime.MutableIntState

import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.handleEventForAnySingle

suspend fun sendPartnerItemEvent(updater: UiUpdater, keyValue: MutableIntState, item: PartnerProductItem) {
    updater.handleEventForAnySingle(keyValue, PartnerProductItem::class.java.toString(), item.id)
}
