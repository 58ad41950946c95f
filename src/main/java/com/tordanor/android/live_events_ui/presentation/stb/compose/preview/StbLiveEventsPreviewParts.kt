/*
 * Composables for a live-event preview page: a full-screen poster drawn from a URL and a padded
 * column of the event's texts. The column is told by its caller whether the event is running and
 * adds the live mark only then.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.preview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.getAppColors
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/** A preview page's poster over the whole screen. */
@Composable
fun StbVodBgImage(url: String) {
    // Fills all the space its parent gives.
    ImageCoilComponentNoOptimizing(modifier = Modifier.fillMaxSize(), imageDto = LogoUrlDto(url))
}

/**
 * The event's texts on its preview page: a "live" mark while it runs ([isTimerStarted]), its name
 * and its description (up to [maxLines] lines).
 */
@Composable
fun StbLiveEventsContentPreviewDescriptions(item: LiveEvent, isTimerStarted: Boolean, maxLines: Int) {
    // The start padding and the gap between lines come from the shared app dimensions.
    Column(
        modifier = Modifier.padding(start = getAppDimens().defaultPaddingLike168),
        verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp),
    ) {
        if (isTimerStarted) {
            Text(text = LocalAppLocalizator.current.translateStringRes(R.string.live), color = getAppColors().textAndIcons.primary)
        }
        Text(text = item.name, color = getAppColors().textAndIcons.primary)
        // A null description draws nothing, leaving only the mark and the name; a long one is cut
        // at maxLines with an ellipsis.
        item.description?.let {
            Text(text = it, maxLines = maxLines, overflow = TextOverflow.Ellipsis, color = getAppColors().textAndIcons.primary)
        }
    }
}
