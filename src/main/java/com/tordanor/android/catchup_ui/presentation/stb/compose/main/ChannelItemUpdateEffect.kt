/*
 * Waits one frame, then passes the updater the map of per-channel counters registered by grid
 * items and the ChannelItem class name as the event key.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.MutableIntState
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.handleEventForAnyList
import kotlinx.coroutines.android.awaitFrame

private suspend fun channelItemUpdateEffect(updater: UiUpdater, updatersMap: MutableScatterMap<Int, MutableIntState>) {
    // Suspends until the next frame is drawn.
    awaitFrame()
    updater.handleEventForAnyList(updatersMap, ChannelItem::class.java.toString(), null)
}
