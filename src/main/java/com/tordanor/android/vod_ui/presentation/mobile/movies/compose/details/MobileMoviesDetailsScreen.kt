/*
 * Shows the mobile details page for one movie: a poster block with favorite, trailer and play
 * buttons, a horizontal "more like this" row from the paging source, and a header drawn over both.
 * The selected movie and its three click callbacks are kept together in one remembered state. That
 * state starts from uiState.selectedItem, is replaced when a new uiState brings a movie with a
 * different id, and is replaced again when a card in the row is tapped. A page-view analytics
 * event goes out on first composition and again for each movie change that arrives through
 * uiState. Nothing is drawn while no movie is selected.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import com.freeworldnora.android.R
import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.ListTypeAction
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.isPortrait
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseDetailsPosterComponent
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.mobile.components.getPosterSize
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.compose.mobile.components.rows.MobileBaseHorizontalRowWithHeader
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState.Content

import kotlin.math.min
import kotlin.reflect.KFunction1

@Composable
fun MobileMoviesDetailsScreen(
    onActionFunc: KFunction1<BaseAction, Unit>,
    uiState: Content
) {
    val context = LocalContext.current
    val dialogManager = LocalDialogManager.current
    // Remembered without keys, so this initial value is built only once. Later uiState changes
    // reach it only through the LaunchedEffect below. If uiState.selectedItem is null, the state
    // stays null and the screen is empty until a movie arrives.
    val selected: MutableState<SelectedMovieData?> =
        remember {
            mutableStateOf(uiState.selectedItem?.let {
                SelectedMovieData(
                    it,
                    FavAction(it, onActionFunc),
                    TrailerAction(context, it, uiState, onActionFunc),
                    PlayAction(context, it, uiState, onActionFunc)
                )
            })
        }

    // Keyed on Unit, so this runs once on entering composition. It reads the selection as it is at
    // that moment, and sends empty strings when no movie is selected yet.
    DisposableEffect(Unit) {
        AnalyticsEngineProvider.getAnalyticsEngine()?.onEvent(
            AnalyticsEvent.PageView(
                pageType = AnalyticsScreenType.MOVIEVIEW,
                content_type = selected.value?.selectedItem?.mediaStatisticsType?.name ?: "",
                title = selected.value?.selectedItem?.name ?: "",
                category = uiState.state.dataTitleDefault,
                director = selected.value?.selectedItem?.directors ?: "",
                star = selected.value?.selectedItem?.stars ?: ""
            )
        )
        onDispose { }
    }

    // Restarts whenever a uiState that is not equal to the previous one comes in.
    LaunchedEffect(uiState) {
        val newItem = uiState.selectedItem
        // A null selectedItem keeps the current selection. On the first run the state already
        // holds this same movie, so the id check skips it and no second page view is sent.
        if (newItem != null) {
            val oldItem = selected.value?.selectedItem
            // Rebuild the selection only when nothing is selected yet or another movie came in
            if (oldItem == null || newItem.id != oldItem.id) {
                selected.value = SelectedMovieData(
                    newItem,
                    FavAction(newItem, onActionFunc),
                    TrailerAction(context, newItem, uiState, onActionFunc),
                    PlayAction(context, newItem, uiState, onActionFunc)
                )

                // This event is sent only for a real change of movie. Row taps through
                // updateSelectedItem replace the selection without sending one.
                AnalyticsEngineProvider.getAnalyticsEngine()?.onEvent(
                    AnalyticsEvent.PageView(
                        pageType = AnalyticsScreenType.MOVIEVIEW,
                        content_type = newItem.mediaStatisticsType.name,
                        title = newItem.name ?: "",
                        category = uiState.state.dataTitleDefault,
                        director = newItem.directors ?: "",
                        star = newItem.stars ?: ""
                    )
                )
            }
        }
    }

    // Remembered per uiState and callback so the row keeps the same callback instance between them. The row index is ignored.
    val updateSelectedItem: (Movie, Int) -> Unit = remember(uiState, onActionFunc) {
        { movie, _ ->
            selected.value = SelectedMovieData(
                movie,
                FavAction(movie, onActionFunc),
                TrailerAction(context, movie, uiState, onActionFunc),
                PlayAction(context, movie, uiState, onActionFunc)
            )
        }
    }

    // See-all is offered only when the list is longer than the row can show. If the limit were 10,
    // a list of 12 would enable it and a list of 10 would give null, which the row receives as
    // seeAllClick.
    val seeAll: (() -> Unit)? =
        if ((uiState.pagingSourceItems.dataList?.size ?: 0) > ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW) {
            remember { { onActionFunc.invoke(ListTypeAction.MoviesListAllContentTypeAction) } }
        } else {
            null
        }

    // Read into a local so the null check and the call below use the same snapshot.
    val selectedValue = selected.value
    if (selectedValue?.selectedItem != null) {
        MobileMoviesDetailsScreenContent(
            uiState.pagingSourceItems,
            onActionFunc,
            updateSelectedItem,
            seeAll,
            selectedValue
        )
    }
}

@Composable
private fun MobileMoviesDetailsScreenContent(
    items: PagingSource<Movie>,
    onActionFunc: KFunction1<BaseAction, Unit>,

    updateSelectedItem: (Movie, Int) -> Unit,
    seeAll: (() -> Unit)?,
    selected: SelectedMovieData,
) {
    // Shared by the scrolling column and the header's collapse fraction.
    val scrollState = rememberScrollState()

    isPortrait()
    val configuration = LocalConfiguration.current
    val widthScreen = configuration.screenWidthDp
    // Card width is the screen width in dp times the factor returned for the type. For example, a
    // 360 dp screen with a factor of 0.4 gives 144, and the card height is then derived from that
    // width.
    val widthPartTape = widthScreen * getMobileCardWidthPercentFromTotalByType(SourceDataType.MoviesLastAddedType)
    val radioCalculatedByType = getMobileCardHeightByCardWidth(SourceDataType.MoviesLastAddedType, widthPartTape).dp
    val cardSize = DpSize(widthPartTape.dp, radioCalculatedByType)

    val posterSize = getPosterSize()
    // The header reaches its full state after scrolling 1.7 poster heights. For example, a 300 dp
    // poster gives 510.
    val maxHeight =
        posterSize.height +
                posterSize.height * 0.7f

    // Maps the scroll offset to the range 0 to 1. With maxHeight 510, a scroll of 255 gives 0.5,
    // and anything past 510 is clamped to 1. It is passed as a lambda, so the header reads the
    // current scroll position when it calls it.
    val percent: () -> Float = remember { { min(scrollState.value.toFloat() / maxHeight, 1f) } }

    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // The poster and the row scroll together inside this column. The header below is not part
        // of the column.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
        ) {
            // The favorite button is turned off in guest mode, and the trailer button depends on
            // the movie having a trailer.
            MobileBaseDetailsPosterComponent(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(posterSize.height.dp),
                isFavoriteEnable = !AppConfigProvider.config.isGuestMode,
                trailerEnable = selected.selectedItem.trailerPresent,
                favClick = selected.favClick,
                trailerClick = selected.trailerClick,
                selected.selectedItem.isFavorite,
                selected.selectedItem.isBlockedByAcl,
                true,
                playClick = selected.playClick,
                item = selected.selectedItem,
            )

            // sectionClick is updateSelectedItem, so tapping a card swaps the poster to that movie
            // in place instead of navigating.
            MobileBaseHorizontalRowWithHeader(
                items = remember(items, items.dataList, items.dataList?.size) {
                    // Rebuilt when the list changes and capped at the same limit the see-all check above uses.
                    ListDto(items.dataList?.filterNotNull()?.take(ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW) ?: emptyList())
                },
                { item, modifier ->
                    ContentItem(item, modifier, cardSize)
                },
                header = LocalAppLocalizator.current.translateStringRes(R.string.more_like_this),
                sectionClick = updateSelectedItem,
                Dp.Infinity,
                state = rememberLazyListState(),
                cardHeight = radioCalculatedByType,
                seeAllClick = seeAll,
                cardWidth = widthPartTape.dp,
                modifier = Modifier.padding(
                    top = appDimens.value16dp,
                    bottom = appDimens.value60dp
                ),
            )
        }

        // Declared after the column inside the Box, so it is drawn on top of the scrolling content
        // and uses percent to follow the scroll.
        MobileBaseHeaderPart(
            "",
            remember { HeaderClick(onActionFunc) },
            percent,
        )
    }
}
