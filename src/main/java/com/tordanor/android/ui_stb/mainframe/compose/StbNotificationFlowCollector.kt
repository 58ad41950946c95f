/*
 * Feeds the shared notification flow into a MutableState, handing each item to
 * StbNotificationCollector.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.NotificationDTO
import com.tordanor.android.base_core.domain.NotificationEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class StbNotificationFlowCollector(private val notificationData: MutableState<NotificationDTO?>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This call suspends until the flow completes or the calling coroutine is cancelled. The
        // scope argument is not used.
        NotificationEngine.notificationFlow.collectLatest(StbNotificationCollector(notificationData))
    }
}
