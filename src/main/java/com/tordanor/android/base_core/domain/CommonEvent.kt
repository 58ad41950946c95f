package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject

/** Events every feature use case can report. */
sealed class CommonEvent : Event {

    /**
     * The payment state of item was checked. isSseEvent: it came from a server push;
     * isItemRefresh: only the item changed; otherwise with purchaseInfo the successAction runs.
     */
    data class RefreshPaymentStateEvent(
        val item: BaseNameEntity?,
        val successAction: (() -> Unit)?,
        val isSseEvent: Boolean = false,
        val purchaseInfo: PurchaseInfo? = null,
        val isItemRefresh: Boolean = false,
    ) : CommonEvent()

    /** A feature prepared an item for the player (null: nothing to play). */
    data class MediaObjectEvent(val mediaObject: TordanorMediaObject?) : CommonEvent()

    /** An item's state changed inside a feature (favourite, progress ...); screens redraw it. */
    data class InternalFeatureEvent(val baseIdEntity: BaseIdEntity) : CommonEvent()
}
