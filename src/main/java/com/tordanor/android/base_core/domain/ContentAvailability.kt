package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/** Content can be opened when it is free or the user has bought, rented or subscribed to it. */
fun isContentAvailable(free: Boolean?, purchaseInfo: PurchaseInfo?): Boolean =
    free == true || purchaseInfo != null
