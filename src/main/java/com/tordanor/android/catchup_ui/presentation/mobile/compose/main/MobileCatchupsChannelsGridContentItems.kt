/*
 * Builds the items for the mobile catchup channels screen. The grid item draws one catchup as a
 * fixed-size channel card. While it is composed, it keeps a per-channel MutableIntState in the
 * shared updaters map, and it rebuilds the card when that counter changes. The list item draws one
 * account settings entry. The animated content shows a loading, season or episode pane depending
 * on the extended state, and reads its data from the selection handler.
 */
package com.tordanor.android.catchup_ui.presentation.mobile.compose.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.collection.MutableScatterMap
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.stb.StbLoadingPlayerScreen
import com.tordanor.android.base_ui.compose.theme.appColors
import com.tordanor.android.base_ui.compose.theme.appDimens
import com.tordanor.android.settings_core.InternalAccountState
import com.tordanor.android.settings_core.InternalAccountState.ChangeUsername
import com.tordanor.android.settings_core.SettingsDomainState.AccountInfoScreen
import com.tordanor.android.settings_ui.presentation.stb.SettingsScreens
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsItem
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.StbTvShowsExtendedState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.StbTvShowsExtendedState.Episodes
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.StbTvShowsExtendedState.Loading
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.StbTvShowsExtendedState.Seasons
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.extended_selection.StbTvShowPlayerExtendedSelectionStateHandler
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.extended_selection.StbTvShowsPlayerExtendedSelectionEpisodes
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.extended_selection.StbTvShowsPlayerExtendedSelectionSeasons
import kotlinx.collections.immutable.PersistentList
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction1

@Composable
internal fun LazyGridItemScope.MobileCatchupsChannelsGridItem(
    catchups: PersistentList<Catchup>,
    index: Int,
    resultSelectedId: Int?,
    updatersMap: MutableScatterMap<Any, Any>,
    itemClick: (catchup: Catchup) -> Unit,
) {
    // index must be within the bounds of catchups, or this throws.
    val catchup = catchups[index]
    // Per-channel counter registered in the updaters map; a change re-keys the card
    val updateCounter = remember {
        // A channel id of -1 gets no counter and no map entry, so its key suffix is the text
        // "null" and its card is never re-keyed.
        if (catchup.catchupChannel.id != -1) {
            mutableIntStateOf(0).also { updatersMap[catchup.catchupChannel.id] = it }
        } else {
            null
        }
    }
    // Keyed on Unit, so this runs once. Like the remember above, it keeps the catchup from the
    // first composition at this slot, and removes that channel's entry when the item leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            updatersMap.remove(catchup.catchupChannel.id)
        }
    }

    // The key joins the channel id and the counter, e.g. id 12 with counter 3 gives "123". Bumping
    // the counter through the map changes the key, so everything inside is recreated.
    key("${catchup.catchupChannel.id}${updateCounter?.intValue}") {
        val modifier = Modifier.size(appDimens.getDpByValue(109f))
        // Remembered without keys, so within one key value the lambda keeps the catchup and
        // itemClick it first captured.
        val onClick = remember { { itemClick(catchup) } }
        // The highlight compares the catchup id, not the channel id, with the selected id. A null
        // selection leaves every card on the plain surface.
        val containerColor = if (resultSelectedId == null || resultSelectedId != catchup.id) {
            appColors.surface.dark
        } else {
            appColors.surface.dark2
        }
        Card(
            onClick = onClick,
            modifier = modifier,
            shape = RoundedCornerShape(appDimens.value4dp),
            colors = CardDefaults.cardColors(containerColor = containerColor),
        ) {
            // A missing logo URL or name falls back to an empty string.
            MobileChannelSquareCard(
                channelLogo = catchup.catchupChannel.logoUrl ?: "",
                isBlocked = catchup.catchupChannel.isBlockedByAcl,
                isLocked = catchup.catchupChannel.locked,
                purchaseInfo = catchup.catchupChannel.purchaseInfo,
                isFree = catchup.catchupChannel.free,
                channelNumber = catchup.catchupChannel.number,
                id = catchup.catchupChannel.id,
                name = catchup.catchupChannel.name ?: "",
            )
        }
    }
}

/**
 * Draws one account settings entry by index. The screen's state must be an AccountInfoScreen, or
 * the cast below throws on first composition.
 */
@Composable
fun LazyItemScope.MobileCatchupsChannelsListItem(
    screens: List<SettingsScreens>,
    index: Int,
    selectedState: InternalAccountState?,
    onAction: KFunction1<SettingsScreens, Unit>,
) {
    val focusRequester = remember { FocusRequester() }
    // Read once on first composition, so later changes to screens[index] do not update
    // accountState.
    val accountState = remember {
        (screens[index].state as AccountInfoScreen).internalAccountState
    }
    // A ChangeUsername state always shows as selected, whatever selectedState holds.
    val isSelected = accountState == selectedState || accountState is ChangeUsername
    val title = LocalAppLocalizator.current.translateStringRes(screens[index].stringRes)
    StbSettingsItem(
        isSelected = isSelected,
        onClick = { onAction(screens[index]) },
        title = title,
        focusRequester = focusRequester,
    )
}

/**
 * Any state other than Loading, Seasons or Episodes draws nothing.
 */
@Composable
fun AnimatedContentScope.MobileCatchupsChannelsAnimatedContent(
    state: StbTvShowsExtendedState,
    handler: StbTvShowPlayerExtendedSelectionStateHandler,
    show: TvShow?,
    episode: TvShowEpisode?,
    onAction: KFunction<Unit>,
) {
    when (state) {
        Loading -> {
            StbLoadingPlayerScreen()
        }
        Seasons -> {
            // Seasons and episodes come from the handler's environment state and are null until it
            // holds a value.
            val seasons = handler.environmentStateValue.value?.seasons
            // Remembered per handler, so the same function reference is passed on each
            // recomposition until the handler changes.
            val onSeasonSelected = remember(handler) { handler::onSeasonSelected }
            StbTvShowsPlayerExtendedSelectionSeasons(
                handler.userSelectedSeason,
                seasons,
                show,
                { it.id },
                onSeasonSelected,
                onAction,
            )
        }
        Episodes -> {
            val userSelectedSeason = handler.userSelectedSeason
            val episodes = handler.environmentStateValue.value?.episodes
            val onEpisodeSelected = remember(handler) { handler::onEpisodeSelected }
            StbTvShowsPlayerExtendedSelectionEpisodes(
                userSelectedSeason,
                episode,
                episodes,
                show,
                { it.id },
                onEpisodeSelected,
                onAction,
            )
        }
        else -> {}
    }
}
