package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player

/** The set-top box TV-show player's season / episode picker: loading, choosing a season, choosing an episode. */
enum class StbTvShowsExtendedState {
    Loading,
    Seasons,
    Episodes,
}
