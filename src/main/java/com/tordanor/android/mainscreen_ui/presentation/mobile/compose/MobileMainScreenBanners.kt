/*
 * Shows the home banner carousel behind a plain function that takes an explicit Composer.
 * MobileMainScreenBanners casts its KFunction callback to an action lambda and hands its list to a
 * composable that builds a horizontal pager with one page per banner. The start page is clamped
 * into the list, and an auto-scroll loop turns pages only while it is enabled, its interval is
 * positive and there is more than one banner. Each click is first offered to the shared filter
 * with its page index; a banner the filter leaves is mapped by bannerAction, from its content
 * type, to a details action, a section navigation or nothing.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.media.BannersType
import com.tordanor.android.base_core.domain.media.getBannerTypeByName
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B16Bold
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsSubAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.mainscreen_core.MainScreenAction
import kotlinx.coroutines.delay
import kotlin.reflect.KFunction

/**
 * The home banner carousel in Composer-level form: one page per banner, starting at
 * [currentSelectedBannerPosition], turning every [autoScrollInterval] ms when
 * [isAutoScrollEnable]. A click is first given to [MobileMainScreenVerticalRowsItemFilter]
 * (analytics; an external banner opens the browser); a banner it leaves opens its movie or show.
 */
@Suppress("UNUSED_PARAMETER")
fun MobileMainScreenBanners(
    bannerHeight: Dp,
    bannerWidth: Dp,
    itemsList: ListDto<BaseNameEntity>,
    autoScrollInterval: Long,
    isAutoScrollEnable: Boolean,
    currentSelectedBannerPosition: Int,
    onMainActionFunc: KFunction<Unit>,
    navigationState: NavigationItems,
    movieOnAction: KFunction<Unit>,
    tvShowOnAction: KFunction<Unit>,
    tvOnAction: KFunction<Unit>,
    sourceDataCustomType: CustomSourceType.CustomBannerType,
    composer: Composer,
) = runComposable(composer) {
    // The cast is unchecked: onMainActionFunc is invoked as a one-argument (Action) -> Unit, so
    // the function passed in must accept exactly one Action.
    @Suppress("UNCHECKED_CAST")
    MobileMainScreenBannersContent(
        bannerHeight, bannerWidth, itemsList.data, autoScrollInterval, isAutoScrollEnable, currentSelectedBannerPosition,
        onMainActionFunc as (Action) -> Unit, navigationState, sourceDataCustomType,
    )
}

@Composable
private fun MobileMainScreenBannersContent(
    bannerHeight: Dp,
    bannerWidth: Dp,
    items: List<BaseNameEntity>,
    autoScrollInterval: Long,
    isAutoScrollEnable: Boolean,
    startPosition: Int,
    onMainAction: (Action) -> Unit,
    navigationState: NavigationItems,
    type: CustomSourceType.CustomBannerType,
) {
    val context = LocalContext.current
    // The filter is rebuilt only when the context changes, so all pages share one instance.
    val filter = remember(context) { MobileMainScreenVerticalRowsItemFilter(context) }
    // The start page is clamped to the last index: with 5 banners a start of 7 becomes 4 and -2
    // becomes 0; with no banners the range is 0..0, so it starts at 0 with a page count of 0.
    val pagerState = rememberPagerState(startPosition.coerceIn(0, (items.size - 1).coerceAtLeast(0))) { items.size }
    // The guard keeps the loop out of cases it cannot serve: with no banners the modulo below
    // would divide by zero, with one banner it would always target page 0, and a zero interval
    // would never pause.
    if (isAutoScrollEnable && autoScrollInterval > 0 && items.size > 1) {
        // Keyed on the pager state, the loop runs until this effect leaves composition, which also
        // happens when the condition above turns false on a recomposition.
        LaunchedEffect(pagerState) {
            while (true) {
                delay(autoScrollInterval)
                // Wraps to the first page after the last: with 3 banners, page 2 goes to (2 + 1) %
                // 3 = 0.
                pagerState.animateScrollToPage((pagerState.currentPage + 1) % items.size)
            }
        }
    }
    HorizontalPager(state = pagerState, modifier = Modifier.height(bannerHeight)) { page ->
        val banner = items[page]
        Box(
            modifier = Modifier
                .width(bannerWidth)
                .height(bannerHeight)
                .padding(appDimens.value8dp)
                .clip(RoundedCornerShape(appDimens.value8dp))
                .background(appColors.surface.dark2)
                .clickable {
                    // The page index is passed so the filter knows the banner's position; only
                    // when it returns false does the banner's own action run, and a null action
                    // sends nothing.
                    if (!filter(banner, page)) bannerAction(banner, navigationState, type)?.let(onMainAction)
                },
        ) {
            (banner as? BannersContentEntity)?.imageUrl?.let {
                // The image is drawn only for a BannersContentEntity with a non-null URL; the name
                // below is drawn for every banner.
                ImageCoilComponent(modifier = Modifier.fillMaxSize(), dto = LogoUrlDto(logoUrl = it))
            }
            // The name sits over the image at the bottom start and is cut to two lines with an
            // ellipsis.
            TextTitle1B16Bold(
                text = banner.name,
                modifier = Modifier.align(Alignment.BottomStart).padding(appDimens.value16dp),
                color = appColors.textAndIcons.constantLight,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** What an internal banner opens: its movie's or show's details, or the movies / channels / shows section. */
internal fun bannerAction(banner: BaseNameEntity, screen: NavigationItems, type: CustomSourceType.CustomBannerType): Action? {
    // Anything that is not a banner entity opens nothing.
    val entity = banner as? BannersContentEntity ?: return null
    val id = entity.contentId
    // A content type that getBannerTypeByName does not know maps to null, and so to no action.
    return when (getBannerTypeByName(entity.contentType)) {
        // Without a content id there is nothing to open, so the result is null; a Movie made only
        // from the id and the banner's name is what the details action is given.
        BannersType.VOD -> id?.let { formMovieDetailsSubAction(Movie(id = it, name = entity.name), null, screen, type) }
        // The show is wrapped in SelectAction so the home records the banner row and the show
        // before the main frame opens the TV_SHOW section with its details.
        BannersType.TV_SHOW -> id?.let {
            val show = TvShow(id = it, name = entity.name)
            MainScreenAction.SelectAction(type, show, formTvShowDetailsAction(show, screen, type), NavigationItems.TV_SHOW)
        }
        // Category banners ignore the content id and open the main section from the current
        // screen, with no sub action.
        BannersType.VOD_CATEGORY, BannersType.VOD_SUBCATEGORY -> BrainAction.NavigateAction(screen, null, NavigationItems.MOVIE_MAIN, null)
        BannersType.TV_CHANNEL -> BrainAction.NavigateAction(screen, null, NavigationItems.TV_MAIN_SCREEN, null)
        BannersType.TV_SHOW_CATEGORY, BannersType.TV_SHOW_SUBCATEGORY -> BrainAction.NavigateAction(screen, null, NavigationItems.TV_SHOW, null)
        null -> null
    }
}
