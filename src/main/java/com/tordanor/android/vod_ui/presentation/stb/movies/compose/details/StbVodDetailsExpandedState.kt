package com.tordanor.android.vod_ui.presentation.stb.movies.compose.details

/** Which part of a set-top box details screen is open: the common view, the full description, or the rows below. */
enum class StbVodDetailsExpandedState {
    Common,
    Description,
    Rows,
}
