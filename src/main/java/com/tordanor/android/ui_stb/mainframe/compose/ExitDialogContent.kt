/*
 * Keeps two untyped values, a flags int and a selector, and replays one composable call with them
 * whenever it is invoked as a (Composer, Int) function. invoke switches on classId and casts both
 * stored values to the parameter types of the chosen composable. It then forwards the Composer it
 * receives, with flags derived from changed. The Int passed to invoke is ignored. classId is fixed
 * at construction, so an instance always replays the same target.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.InfoMessage
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPreviewUiState
import com.tordanor.android.login_ui.presentation.mobile.MobileLoginViewModel
import com.tordanor.android.login_ui.presentation.mobile.compose.LoginScreen
import com.tordanor.android.login_ui.presentation.mobile.compose.LoginScreenTopBar
import com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens.showInfoMessage
import com.tordanor.android.login_ui.presentation.stb.StbLoginViewModel
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel
import com.tordanor.android.settings_core.InternalSubtitlesState
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsSubtitleMainScreen
import com.tordanor.android.tv_ui.presentation.TvListUiState
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel
import com.tordanor.android.tv_ui.presentation.mobile.compose.list.MobileTvListScreen
import com.tordanor.android.ui_mobile.MobileMainFrameViewModel
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel
import com.tordanor.android.ui_stb.mainframe.screensaver.ScreenSaverActivity
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details.MobileMoviesDetailsScreen
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.list.MovieMovieListScreen
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.list.MobileTvShowsEpisodesListScreen
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.list.MobileTvShowsListScreen
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieListUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowEpisodesListUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowListUiState
import com.tordanor.media_ui.compose.PlayerStateHandler
import kotlin.reflect.KFunction

/**
 * The pair of values must fit the branch that classId picks, but nothing checks this at
 * construction. A mismatch only shows up as a ClassCastException when invoke runs. Generic parts
 * such as the Boolean in MutableState<Boolean> or the Unit result of a lambda are erased, so not
 * even invoke checks them.
 */
class ExitDialogContent(
    val exitPopupController: Any?,
    val exit: Any?,
    val changed: Int,
    val classId: Int
) : Function2<Composer, Int, Unit> {

    // classId selects which composable is called again with the two captured values
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, int: Int) {
        // There are twenty-five explicit cases, 0 through 24, plus a fallback. Every branch passes
        // updateChangedFlags(changed or 0b1). The OR sets bit 0 and keeps the other bits, so
        // changed = 0b1010 becomes 0b1011 before updateChangedFlags handles it.
        when (classId) {
            0 -> {
                // Only in this case do the field names match their contents: a popup controller
                // and the exit callback.
                StbExitDialog(
                    exitPopupController as ExitPopupController,
                    exit as () -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            1 -> {
                // From here on the field names do not describe what they hold. Here the first
                // value is a KFunction callback and the second is the screen's Content state.
                MobileLiveEventsDetailsScreen(
                    exitPopupController as KFunction<Unit>,
                    exit as MobileLiveEventsPreviewUiState.Content,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            2 -> {
                // The view model comes first and a no-argument callback second, the same shape as
                // cases 6, 7, 11, 13, 14, 16 and 19.
                LoginScreen(
                    exitPopupController as MobileLoginViewModel,
                    exit as () -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            3 -> {
                // The order is reversed from case 1: the login state comes first and the KFunction
                // callback second.
                LoginScreenTopBar(
                    exitPopupController as LoginDomainState,
                    exit as KFunction<Unit>,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            4 -> {
                // The callback receives the same InfoMessage type. The cast checks only that exit
                // is a one-argument function, not its parameter type.
                showInfoMessage(
                    exitPopupController as InfoMessage,
                    exit as (InfoMessage) -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            5 -> {
                // As in cases 1, 10 and 17, the callback comes first and the state second.
                StbLoginChangePasswordScreen(
                    exitPopupController as KFunction<Unit>,
                    exit as LoginStateErrorBlock,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            6 -> {
                StbLoginScreen(
                    exitPopupController as StbLoginViewModel,
                    exit as () -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            7 -> {
                MobileMainScreenComponent(
                    exitPopupController as MainScreenViewModel,
                    exit as () -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            8 -> {
                // The cast checks only that the value is a MutableState. A state holding something
                // other than a Boolean passes this line.
                QRSuccessDialog(
                    exitPopupController as MutableState<Boolean>,
                    exit as () -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            9 -> {
                // A Profile is paired with a KFunction callback in second position.
                StbDeleteProfileScreen(
                    exitPopupController as Profile,
                    exit as KFunction<Unit>,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            10 -> {
                // The KFunction comes first and the subtitle state second, matching the order of
                // case 5.
                StbSettingsSubtitleMainScreen(
                    exitPopupController as KFunction<Unit>,
                    exit as InternalSubtitlesState,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            11 -> {
                MobileTvScreen(
                    exitPopupController as MobileTvViewModel,
                    exit as () -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            12 -> {
                // List content comes first and the KFunction second, the same shape as cases 18,
                // 20 and 21.
                MobileTvListScreen(
                    exitPopupController as TvListUiState.Content,
                    exit as KFunction<Unit>,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            13 -> {
                MobileCoreStateComponent(
                    exitPopupController as MobileMainFrameViewModel,
                    exit as () -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            14 -> {
                StbCoreStateComponent(
                    exitPopupController as StbMainFrameViewModel,
                    exit as () -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            // Unlike every other case, the first value is the receiver. ScreenSaverView is called
            // on the ScreenSaverActivity, so only exit, the composer and the flags are passed as
            // arguments.
            15 -> {
                (exitPopupController as ScreenSaverActivity).ScreenSaverView(
                    exit as () -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            16 -> {
                MobileMoviesScreen(
                    exitPopupController as MobileMoviesViewModel,
                    exit as () -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            17 -> {
                // The callback is first and the movie preview content second.
                MobileMoviesDetailsScreen(
                    exitPopupController as KFunction<Unit>,
                    exit as MoviePreviewUiState.Content,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            18 -> {
                MovieMovieListScreen(
                    exitPopupController as MovieListUiState.Content,
                    exit as KFunction<Unit>,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            19 -> {
                MobileTvShowsScreen(
                    exitPopupController as MobileTvShowViewModel,
                    exit as () -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            20 -> {
                // The episode list content is first and its KFunction callback second.
                MobileTvShowsEpisodesListScreen(
                    exitPopupController as TvShowEpisodesListUiState.EpisodesListContent,
                    exit as KFunction<Unit>,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            21 -> {
                MobileTvShowsListScreen(
                    exitPopupController as TvShowListUiState.Content,
                    exit as KFunction<Unit>,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            22 -> {
                // Here the first value is a Modifier rather than state or a callback, paired with
                // a player state handler.
                MobilePlayerBottomExtraTopButtonsRight(
                    exitPopupController as Modifier,
                    exit as PlayerStateHandler,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            23 -> {
                // A Track and a callback that takes a Track. The callback's parameter type is not
                // checked at runtime.
                MobileSettingsTrackItem(
                    exitPopupController as Track,
                    exit as (Track) -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            24 -> {
                // This follows the same pattern as case 23, with ListDto in place of Track.
                MobileSettingsTracksState(
                    exitPopupController as ListDto,
                    exit as (ListDto) -> Unit,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
            else -> {
                // Any classId outside 0–24 lands here, including negative values and 25 or above.
                // The BaseIdEntity and String casts are both checked, so an unrelated pair throws
                // here instead of being passed on.
                StbOnDemandPlayerInfoExtended(
                    exitPopupController as BaseIdEntity,
                    exit as String,
                    composer,
                    updateChangedFlags(changed or 0b1)
                )
            }
        }
    }
}
