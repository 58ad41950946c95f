/*
 * Holds the fields reported for one piece of media: its identity and metadata, its start and stop
 * positions and its streaming quality. fullLength is nullable, so a report can leave the length
 * unknown.
 */
package com.tordanor.android.base_core.domain.analytics

data class BaseMediaAnalyticData(
    val contentId: String,
    val contentType: AnalyticsContentType,
    val contentTitle: String,
    val contentOpenFrom: String,
    val programName: String,
    val season: String,
    val episode: String,
    val star: String,
    val director: String,
    val contentUrl: String,
    val startPosition: Long,
    val stopPosition: Long,
    val fullLength: Long?,
    val streamingQuality: Int,
)
