/*
 * Turns each incoming Notification into a string and icon resource pair and publishes it through a
 * MutableState supplied by the caller. Each recognised notification replaces the previous value.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.MutableState
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.Notification
import com.tordanor.android.base_core.domain.NotificationDTO

/**
 * notificationData belongs to the caller. This class only writes to it and never resets it to
 * null.
 */
class StbNotificationCollector(private val notificationData: MutableState<NotificationDTO?>) : suspend (Notification) -> Unit {

    // Matched on the NotificationType ordinal
    override suspend fun invoke(value: Notification) {
        // The result depends on the declaration order of the type's constants, so reordering them
        // changes which message appears. Ordinals 0 and 3 use the plus icon and 1, 2, 4, 5 and 6
        // use the check icon. Ordinal 7 or higher leaves the current value unchanged.
        when (value.type.ordinal) {
            0 -> {
                notificationData.value = NotificationDTO(
                    R.string.added_to_favorite,
                    R.drawable.ic_stb_redesign_plus
                )
            }

            1 -> {
                notificationData.value = NotificationDTO(
                    R.string.removed_from_favorite,
                    R.drawable.ic_stb_redesign_check
                )
            }

            2 -> {
                notificationData.value = NotificationDTO(
                    R.string.profile_was_deleted,
                    R.drawable.ic_stb_redesign_check
                )
            }

            3 -> {
                notificationData.value = NotificationDTO(
                    R.string.profile_was_added,
                    R.drawable.ic_stb_redesign_plus
                )
            }

            4 -> {
                notificationData.value = NotificationDTO(
                    R.string.profile_set_active,
                    R.drawable.ic_stb_redesign_check
                )
            }

            5 -> {
                notificationData.value = NotificationDTO(
                    R.string.username_changed_success,
                    R.drawable.ic_stb_redesign_check
                )
            }

            6 -> {
                notificationData.value = NotificationDTO(
                    R.string.password_changed_success,
                    R.drawable.ic_stb_redesign_check
                )
            }

            else -> {}
        }
    }
}
