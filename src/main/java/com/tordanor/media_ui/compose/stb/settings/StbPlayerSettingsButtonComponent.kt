/*
 * Renders three D-pad focusable buttons for a set-top-box player: a generic icon button, a
 * play/pause button and a subtitles toggle. Each one sits in a box 1.25 times the 44dp dimension,
 * with a circular background that changes colour with focus, and derives its end padding from
 * paddingEnd. Clicks go through a lambda remembered once; it reads the latest state, refreshes the
 * controls timer through controlsHelper, or forwards to extendedStateFunc when a
 * PlayerExtendedState is given. The generic and subtitles buttons move focus elsewhere when they
 * leave composition while focused, unless the controls are Gone.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.StbDpadScales
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.stbDpadFocusable
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.theme.appColors
import com.tordanor.android.base_ui.compose.theme.appDimens
import com.freeworldnora.android.R
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.stb.LocalFocusHelper
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import kotlin.math.abs
import kotlin.reflect.KFunction1

/**
 * Generic icon button that can flip between icRes and secondIcRes on each press, and either runs
 * click or hands playerExtendedState to extendedStateFunc.
 */
@Composable
fun StbPlayerButton(
    modifier: Modifier = Modifier,
    click: () -> Unit,
    icRes: Int,
    isDefault: Boolean,
    paddingEnd: Dp,
    isNeedCompensationOffset: Boolean = false,
    playerExtendedState: PlayerExtendedState? = null,
    extendedStateFunc: KFunction1<PlayerExtendedState, Unit>,
    requester: FocusRequester = FocusRequester(),
    secondIcRes: Int? = null,
    playerStateHandler: StbPlayerStateHandler,
) {
    // This is the amount the 1.25x box exceeds the icon size: if value44dp is 44dp, 55 − 44 = 11.
    val defaultSettingsButtonSizeHalfWidth =
        appDimens.value44dp.value * 1.25 - appDimens.value44dp.value
    // With compensation the offset is half of (paddingEnd − 11), so paddingEnd 20 gives 4.5 and
    // paddingEnd 5 gives −3, which the padding below clamps to 0. Without compensation it is the
    // absolute difference, so paddingEnd 5 gives 6.
    val adediddedOffset =
        if (isNeedCompensationOffset) ((paddingEnd.value - defaultSettingsButtonSizeHalfWidth) / 2).toFloat() else abs(
            paddingEnd.value - defaultSettingsButtonSizeHalfWidth
        ).toFloat()

    val focusedBackground = appColors.surface.constantLight
    val dotBackground = appColors.surface.opacityLight10
    val focusHelper = LocalFocusHelper.current
    val visibilityHelper = playerStateHandler.controlsHelper
    val manager = LocalFocusManager.current

    Box(
        modifier = Modifier
            .padding(end = adediddedOffset.coerceAtLeast(0f).dp)
            .size(appDimens.value44dp * 1.25f),
        contentAlignment = Alignment.Center,
    ) {
        // Holds the latest click so that resultClick, which is created only once, calls the
        // current lambda rather than the one captured first.
        val clickResult: MutableState<() -> Unit> = remember { mutableStateOf(click) }
        val currentIcRes = remember { mutableIntStateOf(icRes) }
        // Restarts whenever click changes and resets the icon to icRes, which drops any toggle to
        // secondIcRes.
        LaunchedEffect(click) {
            clickResult.value = click
            currentIcRes.intValue = icRes
        }
        // Remembered without keys, so it keeps the secondIcRes, icRes, playerExtendedState and
        // extendedStateFunc values from the first composition.
        val resultClick: () -> Unit = remember {
            {
                if (secondIcRes != null) {
                    // Alternates the icon on each press: with icRes A and secondIcRes B it goes A
                    // → B → A.
                    currentIcRes.intValue = if (currentIcRes.intValue == icRes) secondIcRes else icRes
                }
                // With no extended state it resets the controls timer and runs click. Otherwise
                // only extendedStateFunc runs, although the icon may still have toggled above.
                if (playerExtendedState == null) {
                    playerStateHandler.controlsHelper?.updateStateTime()
                    clickResult.value.invoke()
                } else {
                    extendedStateFunc.invoke(playerExtendedState)
                }
            }
        }
        // Set by stbDpadFocusable's onFocusChanged; drives the background colour and the icon
        // tint.
        val isFocused = remember { mutableStateOf(false) }

        if (isFocused.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(focusedBackground, CircleShape),
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(dotBackground, CircleShape),
            )
        }
        val navBarController = LocalNavBarController.current
        // Keyed on Unit, so onDispose runs only when this button leaves composition.
        DisposableEffect(Unit) {
            onDispose {
                // Focus needs a new target only if this button held it. When the controls are Gone
                // it is left alone. Otherwise it goes to the default requester, moves left if
                // there is none, and also moves left if requestFocus throws.
                if (isFocused.value) {
                    if (visibilityHelper?.controlsState?.value is StbControlsState.Gone) {
                        //do nothing
                    } else {
                        try {
                            focusHelper.defaultRequester?.requestFocus() ?: manager.moveFocus(FocusDirection.Left)
                        } catch (e: Exception) {
                            manager.moveFocus(FocusDirection.Left)
                        }
                    }
                }
            }
        }
        // The image is the focusable element. Enter runs resultClick, other keys go to
        // navBarController with this requester, and the caller's modifier is applied last. The
        // padding is half of the extra size, for example 5.5.
        Image(
            painter = painterResource(currentIcRes.intValue),
            contentDescription = "",
            modifier = Modifier
                .size(appDimens.value44dp)
                .padding((defaultSettingsButtonSizeHalfWidth / 2).dp)
                .stbDpadFocusable(
                    enterButtonInvoke = { resultClick() },
                    isDefault = isDefault,
                    onFocusChanged = { isFocused.value = it.isFocused },
                    requester = requester,
                    isFocusable = true,
                    scaleInfo = StbDpadScales(),
                )
                .onKeyEvent { keyEvent -> navBarController.onKeyEvent(keyEvent, requester) }
                .then(modifier),
            colorFilter = ColorFilter.tint(
                if (isFocused.value) {
                    // Dark tint keeps the icon readable on the light focused background.
                    appColors.textAndIcons.constantDark
                } else appColors.textAndIcons.primary
            ),
            contentScale = ContentScale.Inside
        )
    }
}

/**
 * Play/pause button whose icon crossfades with the pause state. It can keep the controls fully
 * shown while paused.
 */
@Composable
fun StbPlayerPlayPauseButton(
    modifier: Modifier = Modifier,
    paddingEnd: Dp,
    isNeedCompensationOffset: Boolean = false,
    requester: FocusRequester = FocusRequester(),
    playerStateHandler: StbPlayerStateHandler,
    isDefault: Boolean,
    isKeepControlsOnPause: Boolean,
) {
    val defaultSettingsButtonSizeHalfWidth =
        appDimens.value44dp.value * 1.25 - appDimens.value44dp.value
    val adediddedOffset =
        if (isNeedCompensationOffset) ((paddingEnd.value - defaultSettingsButtonSizeHalfWidth) / 2).toFloat() else abs(
            paddingEnd.value - defaultSettingsButtonSizeHalfWidth
        ).toFloat()
    // Reads isPaused through derivedStateOf, so the effect and the Crossfade below react only when
    // the value actually changes.
    val isPaused = remember { derivedStateOf { playerStateHandler.isPaused.value } }

    // Restarts on every pause change, and does nothing when isKeepControlsOnPause is false.
    // Pausing cancels the hide timer and forces Full through both lastState and _controlsState so
    // the controls stay visible; resuming restarts the timer.
    LaunchedEffect(isPaused.value) {
        if (isKeepControlsOnPause) {
            if (isPaused.value) {
                playerStateHandler.controlsHelper?.let { helper ->
                    helper.timerJob?.cancel()
                    val newState = StbControlsState.Full
                    helper.lastState = newState
                    helper._controlsState.value = newState
                }
            } else {
                playerStateHandler.controlsHelper?.updateStateTime()
            }
        }
    }

    // Reads isPaused at click time: when paused it sends PlayFromButton, otherwise
    // PauseFromButton.
    val playPauseClick: () -> Unit = remember {
        {
            playerStateHandler.controlsHelper?.updateStateTime()
            playerStateHandler.doMediaAction(
                if (playerStateHandler.isPaused.value) {
                    MediaAction.PlayFromButton
                } else {
                    MediaAction.PauseFromButton
                }
            )
        }
    }

    val focusedBackground = appColors.surface.constantLight
    val dotBackground = appColors.surface.opacityLight10

    // Unlike the other two buttons, the caller's modifier goes on the outer box here, and there is
    // no nav bar key handler and no focus handover on disposal.
    Box(
        modifier = Modifier
            .padding(end = adediddedOffset.coerceAtLeast(0f).dp)
            .size(appDimens.value44dp * 1.25f)
            .then(modifier),
        contentAlignment = Alignment.Center,
    ) {
        val isFocused = remember { mutableStateOf(false) }
        if (isFocused.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(focusedBackground, CircleShape),
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(dotBackground, CircleShape),
            )
        }
        // The focusable element is the 36dp Crossfade container, with a 50ms fade. It shows the
        // play icon while paused and the pause icon while playing.
        Crossfade(
            targetState = isPaused.value,
            modifier = Modifier
                .size(appDimens.value36dp)
                .padding((defaultSettingsButtonSizeHalfWidth / 2).dp)
                .stbDpadFocusable(
                    enterButtonInvoke = playPauseClick,
                    isDefault = isDefault,
                    onFocusChanged = { isFocused.value = it.isFocused },
                    requester = requester,
                    isFocusable = true,
                    scaleInfo = StbDpadScales(),
                ),
            animationSpec = tween(50),
            label = ""
        ) { currentIsPaused ->
            Image(
                painter = painterResource(
                    if (currentIsPaused) R.drawable.ic_play else R.drawable.ic_pause
                ),
                contentDescription = "",
                colorFilter = ColorFilter.tint(
                    if (isFocused.value) {
                        // Same focused tint as the other buttons.
                        appColors.textAndIcons.constantDark
                    } else appColors.textAndIcons.primary
                ),
                contentScale = ContentScale.Inside
            )
        }
    }
}

/**
 * Subtitles toggle that selects the last available subtitle track when turned on, and calls click
 * with null when turned off.
 */
@Composable
fun StbPlayerSubtitlesButton(
    modifier: Modifier = Modifier,
    click: (Any?) -> Unit,
    icRes: Int,
    isDefault: Boolean,
    paddingEnd: Dp,
    isNeedCompensationOffset: Boolean = false,
    playerExtendedState: PlayerExtendedState? = null,
    extendedStateFunc: KFunction1<PlayerExtendedState, Unit>,
    requester: FocusRequester = FocusRequester(),
    secondIcRes: Int? = null,
    playerStateHandler: StbPlayerStateHandler,
) {
    val defaultSettingsButtonSizeHalfWidth =
        appDimens.value44dp.value * 1.25 - appDimens.value44dp.value
    val adediddedOffset =
        if (isNeedCompensationOffset) ((paddingEnd.value - defaultSettingsButtonSizeHalfWidth) / 2).toFloat() else abs(
            paddingEnd.value - defaultSettingsButtonSizeHalfWidth
        ).toFloat()

    val focusedBackground = appColors.surface.constantLight
    val dotBackground = appColors.surface.opacityLight10
    val focusHelper = LocalFocusHelper.current
    val visibilityHelper = playerStateHandler.controlsHelper
    val manager = LocalFocusManager.current

    Box(
        modifier = Modifier
            .padding(end = adediddedOffset.coerceAtLeast(0f).dp)
            .size(appDimens.value44dp * 1.25f),
        contentAlignment = Alignment.Center,
    ) {
        val clickResult: MutableState<(Any?) -> Unit> = remember { mutableStateOf(click) }
        val currentIcRes = remember { mutableIntStateOf(icRes) }
        // Starts from the config flag, which is read once when first remembered.
        val isSubtitlesVisible = remember {
            mutableStateOf(AppConfigProvider.config.isSubtitlesVisible)
        }
        val playerActionsListener = playerStateHandler
        // Selects the last entry of currentSubtitlesFormats; a null or empty list yields a
        // selection of null.
        val findLastTrackAction: () -> Unit = remember {
            {
                playerActionsListener.doMediaAction(
                    MediaAction.SelectSubtitleTrack(
                        playerActionsListener.currentSubtitlesFormats?.lastOrNull()
                    )
                )
            }
        }
        LaunchedEffect(click) {
            clickResult.value = click
            currentIcRes.intValue = icRes
        }
        // Remembered once, like resultClick in StbPlayerButton, so it keeps the first-composition
        // values of its captured parameters.
        val resultClick: () -> Unit = remember {
            {
                if (secondIcRes != null) {
                    currentIcRes.intValue = if (currentIcRes.intValue == icRes) secondIcRes else icRes
                }
                // Flips only the local visibility, not the config. Turning on selects the last
                // track; turning off passes null to click.
                if (playerExtendedState == null) {
                    playerStateHandler.controlsHelper?.updateStateTime()
                    isSubtitlesVisible.value = !isSubtitlesVisible.value
                    if (isSubtitlesVisible.value) {
                        findLastTrackAction.invoke()
                    } else {
                        clickResult.value.invoke(null)
                    }
                } else {
                    extendedStateFunc.invoke(playerExtendedState)
                }
            }
        }

        val isFocused = remember { mutableStateOf(false) }

        // The ring is shown only while subtitles are on, dark when focused and primary otherwise;
        // Transparent hides it.
        val borderColor = if (isSubtitlesVisible.value) {
            if (isFocused.value) {
                appColors.textAndIcons.constantDark
            } else appColors.textAndIcons.primary
        } else Color.Transparent

        // Re-syncs subtitles visibility with the app config whenever runtime settings change
        LaunchedEffect(Unit, playerStateHandler.playerRuntimeSettings.value) {
            // Runs on first composition and on each runtime-settings change. It overwrites any
            // local toggle with the config value, then applies a null track when hidden or the
            // last track when shown.
            isSubtitlesVisible.value = AppConfigProvider.config.isSubtitlesVisible
            if (!isSubtitlesVisible.value) {
                playerStateHandler.doMediaAction(MediaAction.SelectSubtitleTrack(null))
            } else {
                findLastTrackAction.invoke()
            }
        }

        // When focused, the border is drawn on an inner circle at 91.6% of the size, so the ring
        // sits inside the light disc. When unfocused, it is drawn on the full circle.
        if (isFocused.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(focusedBackground, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize(0.916f)
                        .border(appDimens.value4dp, borderColor, CircleShape)
                        .background(focusedBackground, CircleShape)
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .border(appDimens.value4dp, borderColor, CircleShape)
                    .background(dotBackground, CircleShape)
            )
        }
        val navBarController = LocalNavBarController.current
        // Same focus handover as in StbPlayerButton: it applies only when this button was focused
        // and the controls are not Gone.
        DisposableEffect(Unit) {
            onDispose {
                if (isFocused.value) {
                    if (visibilityHelper?.controlsState?.value is StbControlsState.Gone) {
                        //do nothing
                    } else {
                        try {
                            focusHelper.defaultRequester?.requestFocus() ?: manager.moveFocus(FocusDirection.Left)
                        } catch (e: Exception) {
                            manager.moveFocus(FocusDirection.Left)
                        }
                    }
                }
            }
        }
        // Focusable image wired like StbPlayerButton's, except that pressing Enter toggles
        // subtitle visibility.
        Image(
            painter = painterResource(currentIcRes.intValue),
            contentDescription = "",
            modifier = Modifier
                .size(appDimens.value44dp)
                .padding((defaultSettingsButtonSizeHalfWidth / 2).dp)
                .stbDpadFocusable(
                    enterButtonInvoke = { resultClick() },
                    isDefault = isDefault,
                    onFocusChanged = { isFocused.value = it.isFocused },
                    requester = requester,
                    isFocusable = true,
                    scaleInfo = StbDpadScales(),
                )
                .onKeyEvent { keyEvent -> navBarController.onKeyEvent(keyEvent, requester) }
                .then(modifier),
            colorFilter = ColorFilter.tint(
                if (isFocused.value) {
                    // Tint follows focus as on the other buttons.
                    appColors.textAndIcons.constantDark
                } else appColors.textAndIcons.primary
            ),
            contentScale = ContentScale.Inside
        )
    }
}
