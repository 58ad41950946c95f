/*
 * Wraps the shared episode card for the phone player's grid, adding an outline for the playing
 * episode and the click handling around it.
 */
package okio

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.details.MobileTvShowEpisodeCardWithText

/** An episode's card in the phone player's episode grid: the playing episode is outlined; click and long click as given. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MobileTvShowEpisodeCardWithTextPlayer(
    episode: TvShowEpisode,
    episodePlay: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    // The empty Modifier leaves a card that is not playing unchanged; only the playing one gets
    // the 2 dp accent border.
    val outline = if (episodePlay) Modifier.border(2.dp, appColors.accent.tertiary.startColor) else Modifier
    // The caller's modifier comes first, so its size is set before the outline and the click area,
    // which both cover the whole card.
    androidx.compose.foundation.layout.Box(modifier.then(outline).combinedClickable(onLongClick = onLongClick, onClick = onClick)) {
        MobileTvShowEpisodeCardWithText(episode, cardMode = true)
    }
}
