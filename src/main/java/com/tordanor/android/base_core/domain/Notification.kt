package com.tordanor.android.base_core.domain

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Confirmations shown as a toast; the order is the order the stb collector maps them in. */
enum class NotificationType {
    FAVORITE_ADDED,
    FAVORITE_REMOVED,
    PROFILE_DELETED,
    PROFILE_ADDED,
    PROFILE_SET_ACTIVE,
    USERNAME_CHANGED,
    PASSWORD_CHANGED,
}

data class Notification(val type: NotificationType)

/** What the toast shows: a text and an icon resource. */
data class NotificationDTO(
    val textRes: Int,
    val iconRes: Int,
)

/** Where features post confirmations for the main frame to show. */
object NotificationEngine {
    private val _notificationFlow = MutableSharedFlow<Notification>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val notificationFlow: SharedFlow<Notification> = _notificationFlow

    fun notify(type: NotificationType) {
        _notificationFlow.tryEmit(Notification(type))
    }
}
