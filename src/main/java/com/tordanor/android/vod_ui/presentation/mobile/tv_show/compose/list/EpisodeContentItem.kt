/*
 * Builds the per-episode item lambda an episodes grid calls: the caller's modifier is given the
 * fixed card size, and the shared card is drawn inside it.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.details.MobileTvShowEpisodeCardWithText

/** An episodes grid's card of [cardSize]: the episode's number and title. */
fun episodeContentItem(cardSize: DpSize): @Composable (TvShowEpisode, Modifier) -> Unit = { item, modifier ->
    Box(modifier.size(cardSize)) {
        // cardMode true picks the card's number-over-title column, and a blank placeholder gets an
        // empty number.
        MobileTvShowEpisodeCardWithText(item, cardMode = true)
    }
}
