package com.tordanor.android.base_core.sse

/** Kinds of server-sent events the app reacts to. */
enum class SseContentType {
    PARTNER_PRODUCT_PURCHASE_EVENT,
    UNKNOWN,
}
