package com.tordanor.media_ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.freeworldnora.android.R
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.theme.appColors
import com.tordanor.android.base_ui.compose.theme.appDimens
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.compose.mobile.object_style.mobile.MobilePlayerItem
import com.tordanor.media_ui.compose.mobile.object_style.packDpSize
import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.mobile.errors.MobilePlayerErrorComponent
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.seek_bar.StbBarState
import com.tordanor.media_ui.compose.stb.settings.StbPlayerButton
import com.tordanor.media_ui.compose.stb.settings.StbPlayerPlayPauseButton
import com.tordanor.media_ui.compose.stb.settings.StbPlayerSubtitlesButton
import com.tordanor.media_ui.compose.stb.settings.StbSettingsSubtitleComponent
import com.tordanor.media_ui.players.MediaEngine
import com.tordanor.media_ui.service.BackgroundPlayManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow

/**
 * A screen's player: while the flow [link] (a function giving it) holds a media object, that item plays full-screen
 * on the app's engine player: on a TV box through the stb handler (the remote's keys go to it), on a phone as the
 * phone player item with its controls. The item leaving the flow, Back, or the host leaving stops it and keeps
 * where it stood. The media actions the player does not take itself (end of the item, next, previous, ...) go to
 * [onMediaAction]. [inline]: the video fills the host's place (a player screen draws its
 * controls over it and handles Back) instead of a window over the screen. [onlyNew]: an item that the flow
 * already held when the host came (closed before, or started on another screen) does not play again. [onKey]: keys
 * that the stb player does not take first (a typed channel number).
 */
@Composable
@Suppress("UNCHECKED_CAST")
fun PlayerHost(link: Function<*>, onMediaAction: (MediaAction) -> Unit = {}, inline: Boolean = false, onlyNew: Boolean = false, onKey: (KeyEvent) -> Boolean = { false }) {
    val flow = remember(link) { (link as () -> Any?)() as StateFlow<*> }
    val atStart = remember(flow) { flow.value }
    val mediaObject = flow.collectAsState().value as? TordanorMediaObject ?: return
    if (onlyNew && mediaObject === atStart) return
    val closed = remember(mediaObject) { mutableStateOf(false) }
    if (closed.value) return
    val context = LocalContext.current
    val engine = remember { (context.applicationContext as MediaEngineProvider).provideMediaEngine() }
    DisposableEffect(mediaObject) {
        onDispose { mediaObject.stop() }
    }
    val player: @Composable () -> Unit = {
        if (AppConfigProvider.config.isTvBox()) {
            StbPlayer(mediaObject, engine, onMediaAction, onKey)
        } else BoxWithConstraints(Modifier.fillMaxSize()) {
            val player = engine.providePlayer()
            // Background playback allowed in settings: the item's player gets a media session that keeps it going.
            if ((engine as MediaEngineImpl).sharedPreferences.getPlayingInBgModeOption()) remember { BackgroundPlayManager(context) }
            MobilePlayerItem(
                mediaObject, constraints.maxWidth.toFloat(), constraints.maxHeight.toFloat(), {}, {}, remember { StbPLayerExtendedStateController() },
                onMediaAction, 0, player, packDpSize(DpSize(maxWidth, maxHeight)), PlayerUXParameters(), InternalFeatureParams(), { player.reset() }, true,
            )
        }
    }
    if (inline) Box(Modifier.fillMaxSize()) { player() }
    else Dialog(onDismissRequest = { closed.value = true }, properties = DialogProperties(usePlatformDefaultWidth = false)) { player() }
}

/**
 * The stb player of [mediaObject]: its video and its playback error, the remote's media keys (play / pause, seek,
 * next / previous) to its handler, and its controls while the handler shows them (any other key brings them back): the
 * seek bar, play / pause, subtitles on / off and the subtitle settings panel, which Back closes.
 */
@Composable
private fun StbPlayer(mediaObject: TordanorMediaObject, engine: MediaEngine, onMediaAction: (MediaAction) -> Unit, onKey: (KeyEvent) -> Boolean) {
    val handler = remember(mediaObject) {
        val scope = MainScope()
        StbPlayerStateHandler(scope, engine.providePlayer(), null, { onMediaAction(it) }, engine, mediaObject, ControlsHelper(scope), false)
    }
    DisposableEffect(handler) {
        handler.run(mediaObject)
        onDispose {
            handler.updateLastPlayingPosition(false)
            handler.player.reset()
            handler.scope.cancel()
        }
    }
    val focus = remember { FocusRequester() }
    val panel = remember { mutableStateOf(false) }
    val controls = handler.controlsHelper!!.controlsState.value
    // With the controls and the panel gone, the player itself takes the remote's keys.
    val bare = controls is StbControlsState.Gone && !panel.value
    Box(Modifier.fillMaxSize().onKeyEvent { key ->
        // The controls go a while after the remote's last key, not after the one that brought them.
        if (!bare && !panel.value && key.type == KeyEventType.KeyDown && key.key != Key.Back) handler.controlsHelper.updateStateTime()
        when {
            panel.value && key.key == Key.Back -> { if (key.type == KeyEventType.KeyUp) panel.value = false; true }
            onKey(key) -> true
            handler.onKeyEvent(key) -> true
            bare && key.type == KeyEventType.KeyDown && key.key != Key.Back -> {
                handler.controlsHelper.updateStateTime(); true
            }
            else -> false
        }
    }.focusRequester(focus).focusable()) {
        StbPlayerItemVideoComponent(handler, Modifier.fillMaxSize(), LogoUrlDto(mediaObject.posterUrl), true, false)
        MobilePlayerErrorComponent(Modifier.align(Alignment.Center), handler, true)
        if (panel.value) Box(Modifier.align(Alignment.CenterEnd).fillMaxHeight().width(appDimens.value310dp).background(appColors.surface.opacityDark90)) {
            val prefs = (engine as MediaEngineImpl).sharedPreferences
            StbSettingsSubtitleComponent(
                ListDto(data = handler.currentSubtitlesFormats.orEmpty()), { handler.doMediaAction(MediaAction.SelectSubtitleTrack(it)) },
                LocalAppLocalizator.current.translateStringRes(R.string.subtitles), { saveSubtitleOption(prefs, it) },
                { resetSubtitleOptions(prefs) },
            )
        } else if (controls is StbControlsState.Full) Column(Modifier.align(Alignment.BottomStart).fillMaxWidth().padding(appDimens.value24dp)) {
            StbSeekBar(handler)
            Row(Modifier.padding(top = appDimens.value16dp)) { StbPlayerButtons(handler, panel) }
        }
    }
    LaunchedEffect(bare) { if (bare) focus.requestFocus() }
}

/**
 * The stb seek bar: the item's progress, or the position that the remote's rewind / fast-forward (left / right
 * while the bar has focus) are picking.
 */
@Composable
private fun StbSeekBar(handler: StbPlayerStateHandler) {
    val video = handler.seekStateController.videoState.collectAsState().value
    val picked = handler.seekStateController.userBarStateFlow.collectAsState().value as? StbBarState.Active
    val focused = remember { mutableStateOf(false) }
    DisposableEffect(handler) { onDispose { handler.isSeekComponentFocusActive = false } }
    val shown = if (video.duration > 0) ((picked?.position ?: video.currentPosition).toFloat() / video.duration).coerceIn(0f, 1f) else 0f
    Box(
        Modifier.fillMaxWidth().height(appDimens.value8dp)
            .onFocusChanged { focused.value = it.isFocused; handler.isSeekComponentFocusActive = it.isFocused }.focusable()
            .background(if (focused.value) appColors.surface.opacityLight60 else appColors.surface.opacityLight20),
    ) {
        Box(Modifier.fillMaxHeight().fillMaxWidth(shown).background(appColors.accent.primary.startColor))
    }
}

/** The stb player's buttons: play / pause, subtitles on / off, and the subtitle settings panel. */
@Composable
private fun StbPlayerButtons(handler: StbPlayerStateHandler, panel: MutableState<Boolean>) {
    val extended = remember { StbPLayerExtendedStateController() }
    StbPlayerPlayPauseButton(paddingEnd = appDimens.value8dp, playerStateHandler = handler, isDefault = true, isKeepControlsOnPause = true)
    StbPlayerSubtitlesButton(
        click = { handler.doMediaAction(MediaAction.SelectSubtitleTrack(null)) }, icRes = R.drawable.ic_redesign_subtitles,
        isDefault = false, paddingEnd = appDimens.value8dp, extendedStateFunc = extended::updateExtendedState, playerStateHandler = handler,
    )
    StbPlayerButton(
        click = { panel.value = true }, icRes = R.drawable.ic_redesign_settings, isDefault = false, paddingEnd = appDimens.value8dp,
        extendedStateFunc = extended::updateExtendedState, playerStateHandler = handler,
    )
}

/** Custom subtitle options picked in a player's settings: stored for the viewer, and the config the player reads follows. */
internal fun saveSubtitleOption(prefs: TordanorSharedPreferences, vararg options: Any?) {
    for (option in options) when (option) {
        is CustomSubsColor -> prefs.setCustomSubsColor(option.color)
        is CustomSubsSize -> prefs.setCustomSubsTextSize(option.fontSize)
        is CustomSubsBackground -> prefs.setCustomSubsBackground(option.color)
    }
    AppConfigProvider.config.subtitlesSettings = prefs.getCustomSubsSettings()
}

internal fun resetSubtitleOptions(prefs: TordanorSharedPreferences) =
    saveSubtitleOption(prefs, CustomSubsColor.defaultColor, CustomSubsSize.defaultSize, CustomSubsBackground.defaultValue)
