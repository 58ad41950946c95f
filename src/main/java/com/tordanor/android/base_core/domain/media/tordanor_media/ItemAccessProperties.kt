package com.tordanor.android.base_core.domain.media.tordanor_media

/** What the player controls may offer for the item: play at all, and seek in it. */
data class ItemAccessProperties(
    val isAccessEnable: Boolean,
    val isSeekAvailable: Boolean,
)
