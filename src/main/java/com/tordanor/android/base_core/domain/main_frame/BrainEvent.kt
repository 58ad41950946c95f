package com.tordanor.android.base_core.domain.main_frame

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.DeepLink
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.sse.SseDataDto

/** What the main frame tells every feature use case. */
sealed class BrainEvent : Event {
    /** Navigation is leaving the feature: forget its screen state. */
    object PreNavigationClearingEvent : BrainEvent()

    /** Navigation is entering the feature with this action as its argument. */
    data class PreNavigationSetupEvent(val action: Action?) : BrainEvent()

    /** A deep link to resolve; the feature answers through postAction(accepted). */
    class DeepLinkEvent(val deepLink: DeepLink, private val onResult: (Boolean) -> Unit) : BrainEvent() {
        fun postAction(isAccepted: Boolean) = onResult(isAccepted)
    }

    data class SseEvent(val sseDataDto: SseDataDto) : BrainEvent()

    /** Log-out or profile change: drop all cached data. */
    object ClearEvent : BrainEvent()

    /** The maintenance refreshed the stored TV content: features already showing it load it again. */
    object ContentUpdatedEvent : BrainEvent()
}
