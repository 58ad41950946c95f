package com.tordanor.android.base_core.sse

/** One server-sent event: its kind and the id of the item it is about. */
data class SseDataDto(
    val type: SseContentType,
    val itemId: Int,
)
