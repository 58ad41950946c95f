package com.tordanor.media_ui.players.content_steering

/**
 * A manifest's content-steering declaration: the steering server [uri], the pathway(s) to use
 * before the first answer ([defaultServiceLocation], comma separated), whether the server is
 * asked before playback starts, and the manifest kind (C.CONTENT_TYPE_DASH or _HLS).
 */
data class ContentSteering(
    val uri: String,
    val defaultServiceLocation: String,
    val queryBeforeStart: Boolean,
    val contentType: Int,
)
