package com.tordanor.android.vod_core

import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.NotificationEngine
import com.tordanor.android.base_core.domain.NotificationType
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.analytics.AnalyticsContentType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent

/** A favourite set on or off (as the server now holds it), for the statistics (the category is the open row's) and the toast. */
fun reportFavorite(id: Int, type: AnalyticsContentType, name: String, row: SourceDataType, isFavorite: Boolean) {
    NotificationEngine.notify(if (isFavorite) NotificationType.FAVORITE_ADDED else NotificationType.FAVORITE_REMOVED)
    val category = (row as? CustomSourceType)?.customData?.name.orEmpty()
    AnalyticsEngineProvider.analyticsEngine?.onEvent(
        if (isFavorite) AnalyticsEvent.FavoriteAdded(id.toString(), type, contentName = name, contentCategory = category, mediaDuration = null)
        else AnalyticsEvent.FavoriteRemoved(id.toString(), type, contentName = name, contentCategory = category),
    )
}
