package com.tordanor.media_ui.compose

/** The item the phone player is on: the content's id (null when there is none) and its title. */
data class MediaItemModel(val id: Int?, val title: String)
