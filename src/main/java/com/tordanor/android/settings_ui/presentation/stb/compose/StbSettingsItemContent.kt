/*
 * Builds the item-content lambdas for two lazy lists: settings rows that look up their screen,
 * state and label by index and report key and click events through the given callbacks, and
 * episode cards that replace missing episodes with a fallback and mark the one currently playing.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import coil.util.getAppDimens

import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_ui.presentation.stb.SettingsScreens

import okio.MobileTvShowEpisodeCardWithTextPlayer

@Composable
fun StbSettingsItemContent(
    items: List<SettingsScreens>,
    namedItems: List<SettingsScreens>,
    previousDomainState: SettingsDomainState?,
    initialFocusState: SettingsDomainState?,
    onKeyUp: (SettingsScreens) -> Unit,
    onKeyLeft: (SettingsScreens) -> Unit,
    onActionFunc: (SettingsScreens) -> Unit,
): @Composable() LazyItemScope.(
    Int,
) -> Unit {
    // Both items and namedItems are read at index i, so each must hold at least i + 1 entries;
    // items only decides the trailing spacer, while namedItems supplies state, label and click
    // target.
    return { i ->
        val item = items[i]
        val focusRequester = remember { FocusRequester() }

        val itemState = namedItems[i].state
        val itemFist = i == 0
        // The row is marked unless the previous state was LogOut; e.g. with previous null and
        // initial focus X, a row whose state is X is marked.
        val itemSelected = previousDomainState != SettingsDomainState.LogOut
                && (itemState == previousDomainState || itemState == initialFocusState)

        val onItemKeyUp: (SettingsScreens) -> Unit = remember(onKeyUp) {
            { screen -> onKeyUp(screen) }
        }
        // Runs onKeyLeft before onKeyUp for the same screen.
        val onItemKeyEvent: (SettingsScreens) -> Unit = remember(onKeyLeft, onKeyUp) {
            { screen ->
                onKeyLeft(screen)
                onKeyUp(screen)
            }
        }

        // isSelected gets whether this is the first row, while isSelect gets the state match
        // computed above.
        StbSettingsItem(
            isSelected = itemFist,
            isEnabled = true,
            isSelect = itemSelected,
            name = LocalAppLocalizator.current.translateStringRes(namedItems[i].stringRes),
            onClick = { onActionFunc(namedItems[i]) },
            onKeyUp = onItemKeyUp,
            onKeyLeft = onKeyLeft,
            onKeyEvent = onItemKeyEvent,
            focusRequester = focusRequester
        )

        if (item == SettingsScreens.ACCOUNT_SETTINGS) Spacer(modifier = Modifier.size(getAppDimens().value40dp))
    }
}

internal fun MobileEpisodesGrid(
    episodes: List<TvShowEpisode?>,
    onItemIndex: (Int) -> Unit,
    fallbackEpisode: TvShowEpisode,
    playingEpisodeId: Int?,
    modifier: Modifier,
    onEpisodeClick: (TvShowEpisode) -> Unit,
    onEpisodeLongClick: (TvShowEpisode) -> Unit,
): @Composable() (LazyItemScope.(index: Int)
-> Unit) {
    return { index: Int ->
        val episode = episodes[index]

        // Called each time this item composes, not only once per index.
        onItemIndex(index)

        // Missing entries are shown with the fallback episode
        val shownEpisode = episode ?: fallbackEpisode

        // Keying by id ties the remembered click lambdas to the episode shown, so a different id
        // at this index builds new ones.
        key(shownEpisode.id) {
            val onClick = remember { { onEpisodeClick(shownEpisode) } }
            val onLongClick = remember { { onEpisodeLongClick(shownEpisode) } }

            MobileTvShowEpisodeCardWithTextPlayer(
                episode = shownEpisode,
                episodePlay = playingEpisodeId != null && shownEpisode.id == playingEpisodeId,
                modifier = modifier,
                onClick = onClick,
                onLongClick = onLongClick
            )
        }
    }
}
