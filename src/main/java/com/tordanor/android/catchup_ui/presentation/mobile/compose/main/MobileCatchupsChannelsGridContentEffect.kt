/*
 * Waits one frame, then hands the shared updaters map to handleEventForAnyList, tagged with the
 * ChannelItem class string. The cast treats every entry as a channel id mapped to a
 * MutableIntState counter, which is how MobileCatchupsChannelsGridItem fills it.
 */
package com.tordanor.android.catchup_ui.presentation.mobile.compose.main

import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.handleEventForAnyList
import androidx.collection.MutableScatterMap
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.android.awaitFrame

internal suspend fun mobileCatchupsChannelsGridContentEffect(
    updater: UiUpdater,
    updatersMap: MutableScatterMap<Any, Any>,
) {
    awaitFrame()
    @Suppress("UNCHECKED_CAST")
    updater.handleEventForAnyList(
        updatersMap as MutableScatterMap<Int, MutableIntState>,
        ChannelItem::class.java.toString(),
        null,
    )
}
