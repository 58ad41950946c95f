/*
 * Builds two mobile Compose screens, one for a show's episodes and one for the shows list, that
 * both render a paged grid through MobileVerticalGridWithExtrasComponent. Each screen sizes its
 * cards from the current screen width and turns taps on cards into a TvShowAction that it passes
 * to onAction. Each one supplies blank placeholder items with id -1, and its click handler ignores
 * them. The list screen also sends taps on locked shows through a dialog, and it can show a bundle
 * taken from a custom bundle source type.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import coil.util.isPortrait
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_ui.common.getTypeHeader
import com.tordanor.android.base_ui.compose.mobile.components.MobileVerticalGridWithExtrasComponent
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowPlayAction
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.list.movieContentItem
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowEpisodesListUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowListUiState
import kotlin.reflect.KFunction1

/**
 * Tapping an episode builds a play action from the screen's selected show, selected season and the
 * tapped episode, then passes it to onAction.
 */
@Composable
fun MobileTvShowsEpisodesListScreen(uiState: TvShowEpisodesListUiState.EpisodesListContent, onAction: KFunction1<TvShowAction, Unit>) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        isPortrait()
        val configuration = LocalConfiguration.current
        val screenWidth = configuration.screenWidthDp.dp
        val sourceType = SourceDataType.MoviesLastAddedType
        // Card width is the screen width multiplied by the value returned for the source type. A
        // value of 0.3 on a 400dp screen gives 120dp.
        val cardWidth = screenWidth * getMobileCardWidthPercentFromTotalByType(sourceType)
        // Height comes from the width's raw float value and is turned back into dp where it is
        // used.
        val cardHeight = getMobileCardHeightByCardWidth(sourceType, cardWidth.value)

        val gridCardSize = DpSize(width = cardWidth, height = cardHeight.dp)

        // This is remembered without keys, so it keeps the card size from the first composition.
        val contentItem1 = remember { episodeContentItem(gridCardSize) }
        // The lambda is keyed on the whole uiState, so it rebuilds when the selected show or
        // season changes and never reads stale selections.
        val rememberItemClick: (TvShowEpisode) -> Unit = remember(uiState) {
            {
                // An id of -1 marks the blank placeholder, and taps on it do nothing.
                if (it.id != -1) {
                    val detailsAction = (uiState.selectedItem)?.formTvShowPlayAction(
                        screen = NavigationItems.TV_SHOW_EPISODES_LIST,
                        type = uiState.state.type, isFromWebModel = false,
                        selectedSeason = uiState.selectedSeason, selectedEpisode = it
                    )
                    // If no show is selected, formTvShowPlayAction is never called and nothing is
                    // sent.
                    detailsAction?.let { action -> onAction(action) }
                }
            }
        }
        // Placeholder card shown in the grid while items are loading
        val blankItem = remember {
            TvShowEpisode(name = "", id = -1, isBlank = true, seasonId = -1, tvShowId = -1)
        }
        // This is remembered without keys, so it keeps the onAction from the first composition.
        val backClick: () -> Unit = remember { { onAction(TvShowAction.OnBackAction) } }

        // The same blank episode fills both placeholder slots, and a null bundle with an empty
        // click handler leaves the grid with no bundle to show.
        MobileVerticalGridWithExtrasComponent(
            items = uiState.pagingSourceItems,
            selectedItemId = uiState.selectedEpisode?.id,
            item = contentItem1,
            blankItem = blankItem,
            cardWidth = cardWidth,
            onPlayAction = rememberItemClick,
            cardHeight = cardHeight.dp,
            blankBundleItem = blankItem,
            bundle = null, onBundleClick = {},
            textHeader = getTypeHeader(type = uiState.state.type, isEpisodes = true),
            onBackAction = backClick,
            modifier = Modifier.padding(top = 64.dp)
        )
    }
}

/**
 * Tapping a show opens its details, going through a confirmation dialog first when the show is
 * locked.
 */
@Composable
fun MobileTvShowsListScreen(uiState: TvShowListUiState.Content, onAction: KFunction1<TvShowAction, Unit>) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        isPortrait()
        val manager = LocalDialogManager.current
        val configuration = LocalConfiguration.current
        val screenWidth = configuration.screenWidthDp.dp
        val sourceType = SourceDataType.MoviesLastAddedType
        val cardWidth = screenWidth * getMobileCardWidthPercentFromTotalByType(sourceType)
        val cardHeight = getMobileCardHeightByCardWidth(sourceType, cardWidth.value)

        val gridCardSize = DpSize(width = cardWidth, height = cardHeight.dp)

        val contentItem1 = remember { movieContentItem(gridCardSize) }
        // This is non-null only when the source type is a CustomBundleType, and it is recomputed
        // when the type changes.
        val bundleItem = remember(uiState.state.type) { (uiState.state.type as? CustomSourceType.CustomBundleType)?.bundleItem }
        val context = LocalContext.current
        // The lambda is keyed only on the source type, which is the one uiState value it reads.
        val rememberItemClick: (TvShow) -> Unit = remember(uiState.state.type) {
            {
                if (it.id != -1) {
                    val detailsAction = formTvShowDetailsAction(tvShow = it, screen = NavigationItems.TV_SHOW_LIST, type = uiState.state.type)
                    // For a locked show, the details action runs only from the dialog's callback,
                    // after the user confirms in the LockedVodDialogDto.
                    if (!it.isLocked) onAction(detailsAction)
                    else manager.updateDialogDto(LockedVodDialogDto(it) { onAction(detailsAction) })
                }
            }
        }
        // Placeholder cards shown in the grid while items are loading
        val blankItem = remember {
            TvShow(name = "", id = -1, isFavorite = false, isLocked = false, isBlank = true)
        }
        val blankBundleItem = remember(bundleItem) {
            // The bundle placeholder takes the bundle's id, or Int.MIN_VALUE when there is no
            // bundle. It is rebuilt whenever bundleItem changes.
            TvShow(name = "", id = bundleItem?.id ?: Int.MIN_VALUE, isFavorite = false, isLocked = false, isBlank = true)
        }
        // Bundle taps become OnBundleIconClick carrying the tapped bundle item.
        val bundleClick: (com.tordanor.android.base_core.domain.bundles.BundleItem) -> Unit = remember {
            { onAction(TvShowAction.OnBundleIconClick(it)) }
        }
        val backClick: () -> Unit = remember { { onAction(TvShowAction.OnBackAction) } }

        // Unlike the episodes screen, the selected id here comes from the selected show, and the
        // grid receives the bundle together with its own placeholder.
        MobileVerticalGridWithExtrasComponent(
            items = uiState.pagingSourceItems,
            selectedItemId = uiState.selectedItem?.id,
            item = contentItem1,
            blankItem = blankItem,
            cardWidth = cardWidth,
            onPlayAction = rememberItemClick,
            cardHeight = cardHeight.dp,
            blankBundleItem = blankBundleItem,
            bundle = bundleItem, onBundleClick = bundleClick,
            textHeader = getTypeHeader(type = uiState.state.type, isEpisodes = true),
            onBackAction = backClick,
            modifier = Modifier.padding(top = 64.dp)
        )
    }
}
