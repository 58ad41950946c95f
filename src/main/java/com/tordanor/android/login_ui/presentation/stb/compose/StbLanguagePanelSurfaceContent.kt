/*
 * Draws the right-hand half of a box as a translucent dark panel for TV show playback options,
 * with a season bar on top and the selection content for the current extended state below it. Both
 * parts are keyed on extendedState.value, so a change in that state fades the old content out and
 * the new content in. The season bar takes its entries from the handler's mediaStreamSelection,
 * keeping only Season items. The lower content receives the state, handler, action callback, show
 * and episode, and renders the selection view that state calls for.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.StbTvShowsExtendedState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.extended_selection.StbTvShowPlayerExtendedSelectionStateHandler
import kotlin.reflect.KFunction1

@Composable
fun BoxScope.StbLanguagePanelSurfaceContent(
    extendedState: State<StbTvShowsExtendedState>,
    season: TvShowSeason,
    handler: StbTvShowPlayerExtendedSelectionStateHandler,
    show: TvShow?,
    onActionFunc: KFunction1<VodActionStb, Unit>,
    episode: TvShowEpisode?,
) {
    // Takes 0.495 of the parent width and is pinned to the top-right corner through
    // BoxScope.align.
    Column(
        modifier = Modifier
            .fillMaxHeight(1f)
            .fillMaxWidth(0.495f)
            .background(
                color = LocalAppColors.current.surface.opacityDark90,
                shape = RectangleShape,
            )
            .align(Alignment.TopEnd),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The crossfade runs only when the state changes; the bar's inputs come from season,
        // handler and show, not from the state parameter.
        Crossfade(
            targetState = extendedState.value,
            label = "",
            modifier = Modifier
                .fillMaxWidth(1f)
                .provideDefaultBg()
                .align(alignment = Alignment.End)
                .padding(
                    start = LocalAppDimens.current.value83dp,
                    top = LocalAppDimens.current.value52dp,
                    bottom = LocalAppDimens.current.value52dp,
                )
        ) { localExtendedSelectionSwitches ->

            StbTvShowPlayerExtendedSelectionSeasonBar(
                seasonList = season,
                seasonSelectionList = handler.mediaStreamSelection.value.filterIsInstance<TvShowStreamSelectionItem.Season>(),
                currentTvShowItem = show
            )
        }

        // fadeIn together with fadeOut runs both fades at the same time while one state's content
        // replaces the other's.
        AnimatedContent(
            targetState = extendedState.value,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = ""
        ) { localState ->
            StbTvShowPlayerExtendedSelectionConent(
                localState,
                handler,
                onActionFunc,
                show,
                episode
            )
        }
    }
}
