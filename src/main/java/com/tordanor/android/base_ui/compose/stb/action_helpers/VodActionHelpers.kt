package com.tordanor.android.base_ui.compose.stb.action_helpers

import android.content.Context
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason

/** Open the player on the movie, from the screen eventGroup, in the row type. */
fun formMoviePlayAction(
    movie: Movie,
    context: Context?,
    eventGroup: NavigationItems,
    type: SourceDataType,
    isFromWebModel: Boolean,
): MovieAction.UpdateModelState =
    MovieAction.UpdateModelState(selectedItem = movie, type = type, eventGroup = eventGroup, isPlayer = true)

/** From another section: go to the movie's details. */
fun formMovieDetailsSubAction(movie: Movie, context: Context?, screen: NavigationItems, type: SourceDataType): BrainAction.NavigateAction =
    BrainAction.NavigateAction(
        fromScreen = screen,
        forceToScreen = null,
        toScreen = NavigationItems.MOVIE_MAIN,
        args = MovieAction.UpdateModelState(selectedItem = movie, type = type, eventGroup = screen, isPlayer = false),
    )

/** From another section: go to the full list of the movie row. */
fun formMovieSeeAllSubAction(screen: NavigationItems, type: SourceDataType, context: Context?): BrainAction.NavigateAction =
    BrainAction.NavigateAction(
        fromScreen = screen,
        forceToScreen = null,
        toScreen = NavigationItems.MOVIE_MAIN,
        args = MovieAction.UpdateModelState(selectedItem = null, type = type, eventGroup = screen, isPlayer = false),
    )

/** Open the show's details (its seasons and episodes). */
fun formTvShowDetailsAction(tvShow: TvShow, screen: NavigationItems, type: SourceDataType): TvShowAction.UpdateModelAction =
    TvShowAction.UpdateModelAction(
        state = TvShowModel.GlobalTvShowModelState.Preview(type),
        selectedSeason = null,
        selectedShow = tvShow,
        selectedEpisode = null,
        eventGroup = screen,
        isPlayer = false,
        isFromBack = false,
    )

/** Play the episode of the show's season (the show's first one when none is given). */
fun TvShow.formTvShowPlayAction(
    screen: NavigationItems,
    type: SourceDataType,
    isFromWebModel: Boolean,
    selectedSeason: TvShowSeason?,
    selectedEpisode: TvShowEpisode?,
): TvShowAction.UpdateModelAction =
    TvShowAction.UpdateModelAction(
        state = TvShowModel.GlobalTvShowModelState.Preview(type),
        selectedSeason = selectedSeason,
        selectedShow = this,
        selectedEpisode = selectedEpisode,
        eventGroup = screen,
        isPlayer = true,
        isFromBack = false,
    )

/** From another section: go to the live-events preview on the event. */
fun formLiveEventsDetailsAction(event: LiveEvent, screen: NavigationItems, type: SourceDataType): BrainAction.NavigateAction =
    BrainAction.NavigateAction(
        fromScreen = screen,
        forceToScreen = null,
        toScreen = NavigationItems.LIVE_EVENTS_PREVIEW,
        args = LiveEventsAction.UpdateModelAction(event, LiveEventsState.Preview(type), screen, isFromBack = false),
    )
