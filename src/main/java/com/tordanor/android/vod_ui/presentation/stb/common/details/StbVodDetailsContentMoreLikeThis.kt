/*
 * Refreshes the details content when a new entry is selected. It first sends a page-view analytics
 * event for a TvShow or a Movie. It then puts the content back into its Top state. After a short
 * pause it rebuilds the more-like-this list from the items the paging source has loaded. A null or
 * other entity type sends no event but still resets and rebuilds.
 */
package com.tordanor.android.vod_ui.presentation.stb.common.details

import android.content.Context

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.common.getTypeHeader
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbDetailsContentUiState

import kotlinx.coroutines.delay

/**
 * Each event is sent only when an analytics engine is set, with null name, stars and directors
 * sent as empty strings.
 */
internal suspend fun updateMoreLikeThis(
    selectedSub: BaseNameEntity?,
    currentType: SourceDataType,
    context: Context,
    source: PagingSource<*>,
    oldSelectedItem: BaseNameEntity?,
    contentUiState: MutableState<StbDetailsContentUiState>,
    moreLikeThis: MutableState<ListDto<BaseNameEntity>?>,
) {
    (selectedSub as? TvShow)?.let { tvShow ->
        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            AnalyticsEvent.PageView(
                AnalyticsScreenType.TVSHOWVIEW,
                0,
                "",
                0,
                "TvSHOW",
                tvShow.name ?: "",
                "",
                getTypeHeader(currentType, context, true),
                "",
                "",
                "",
                tvShow.stars ?: "",
                tvShow.directors ?: "",
            ),
        )
    }
    (selectedSub as? Movie)?.let { movie ->
        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            AnalyticsEvent.PageView(
                AnalyticsScreenType.MOVIEVIEW,
                0,
                "",
                0,
                "VOD",
                movie.name ?: "",
                "",
                getTypeHeader(currentType, context, true),
                "",
                "",
                "",
                movie.stars ?: "",
                movie.directors ?: "",
            ),
        )
    }

    // Writes only on a change, and Top is a non-Mid state, so focusContent would target the top
    // grid afterwards.
    if (contentUiState.value != StbDetailsContentUiState.Top) contentUiState.value = StbDetailsContentUiState.Top

    // The list is published 100 ms after the state switch; if the coroutine is cancelled during
    // this delay, the list keeps its old value.
    delay(100)

    // A null dataList counts as no items, and both the previous and the current selection are
    // passed on.
    moreLikeThis.value =
        formMoreLikeThis(
            allItems = source.dataList ?: emptyList(),
            oldSelectedItem = oldSelectedItem,
            selectedItem = selectedSub,
        )
}
