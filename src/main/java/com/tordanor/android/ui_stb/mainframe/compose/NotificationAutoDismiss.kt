/*
 * Clears a held notification after a fixed pause, suspending the caller meanwhile.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.NotificationDTO
import kotlinx.coroutines.delay

// Hides the shown notification two seconds after it appeared.
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun notificationAutoDismiss(notificationData: MutableState<NotificationDTO?>) {
    if (notificationData.value != null) {
        // Cancelling the caller's coroutine during this wait leaves the notification set.
        delay(2000L)
        notificationData.value = null
    }
}
