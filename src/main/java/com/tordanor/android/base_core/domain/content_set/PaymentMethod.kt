package com.tordanor.android.base_core.domain.content_set

/** Whether content is paid for on its own or through the content set (bundle) it belongs to. */
enum class PaymentMethod {
    PER_ITEM,
    PER_SET,
}
