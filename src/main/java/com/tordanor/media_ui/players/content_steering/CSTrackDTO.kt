/*
 * Carries a track id, pathway id and optional audio, video, subtitle group ids.
 */
package com.tordanor.media_ui.players.content_steering

data class CSTrackDTO(
    val id: String,
    val pathWayId: String,
    val audioGroupId: String?,
    val videoGroupId: String?,
    val subtGroupId: String?
)
