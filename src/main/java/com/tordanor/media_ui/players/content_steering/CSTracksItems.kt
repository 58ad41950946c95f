package com.tordanor.media_ui.players.content_steering

/**
 * Holder of the variants the steering client picks from; CSClient refills [variantsId] with the
 * variants of the chosen pathway.
 */
interface CSTracksItems {
    val variantsId: ArrayList<CSTrackDTO>
}
