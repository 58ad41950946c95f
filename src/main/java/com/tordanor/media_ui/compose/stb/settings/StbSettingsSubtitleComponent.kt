/*
 * Shows the subtitle settings panel: a header row above either the subtitle track list or a nested
 * custom-subtitle settings flow. Two state holders drive it: the outer composable's
 * bottom-component state picks list or settings, and the inner composable's own state picks which
 * settings page is shown. Each inner page reports its title through a callback that rewrites the
 * outer header text. A Back key press while the settings flow is open restores the original header
 * and returns to the list.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextAlign

import coil.util._Calls
import coil.util._FileSystems

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.media_ui.compose.entity.InnerCustomSubsState

import okio.StbTrackList

@Composable
fun StbCustomSubtitlesSettingsComponent(
    changeHeader: (String) -> Unit,
    subtitlesSettingsClick: (Any?) -> Unit,
    resetSettingsAction: () -> Unit,
) {
    // Every time this composable enters composition it starts on the main custom-settings page
    // with no previous state.
    val currentSubsCustomState = remember { mutableStateOf<InnerCustomSubsState>(InnerCustomSubsState.Main(null)) }
    // Remembered so each page gets the same lambda; pages switch by passing the next state, which
    // triggers recomposition.
    val onBackClick = remember {
        { newState: InnerCustomSubsState ->
            currentSubsCustomState.value = newState
        }
    }

    // Any state not listed, such as SubsList, renders nothing here. The header callback runs
    // during each composition of the chosen page.
    when (currentSubsCustomState.value) {
        is InnerCustomSubsState.BackgroundColor -> {
            changeHeader(LocalAppLocalizator.current.translateStringRes(R.string.background_transparancy))
            StbSettingsCustomSubsBackgroundState(onBackClick, subtitlesSettingsClick)
        }

        is InnerCustomSubsState.Main -> {
            changeHeader(LocalAppLocalizator.current.translateStringRes(R.string.custom_setting))
            StbSettingsCustomSubsMainState(
                prevState = (currentSubsCustomState.value as InnerCustomSubsState.Main).prevState,
                setOnBackClick = onBackClick,
                resetSettingsAction = resetSettingsAction,
            )
        }

        is InnerCustomSubsState.TextColor -> {
            changeHeader(LocalAppLocalizator.current.translateStringRes(R.string.text_color))
            StbSettingsCustomSubsTextColorState(onBackClick, subtitlesSettingsClick)
        }

        is InnerCustomSubsState.TextSize -> {
            changeHeader(LocalAppLocalizator.current.translateStringRes(R.string.text_size))
            StbSettingsCustomSubsTextSizeState(onBackClick, subtitlesSettingsClick)
        }

        else -> {}
    }
}

@Composable
fun StbSettingsSubtitleComponent(
    dto: ListDto<Track>?,
    subsFunc: (Track) -> Unit,
    header: String,
    subtitlesSettingsClick: (Any?) -> Unit,
    resetSettingsAction: () -> Unit,
) {
    // Only the first header value is kept; a later header argument is applied only by the Back
    // handler below.
    val tabHeaderText = remember { mutableStateOf(header) }
    val checkedTab = remember {
        { text: String ->
            tabHeaderText.value = text
        }
    }

    val currentBottomComponent = remember { mutableStateOf<InnerCustomSubsState>(InnerCustomSubsState.SubsList(null)) }
    val isCustomSubtitlesEnabled = AppConfigProvider.config.isCustomSubtitlesEnabled
    // Remembered without keys, so the callbacks captured on first composition stay in use.
    val settingsSubsComponent: @Composable () -> Unit = remember {
        @Composable {
            StbCustomSubtitlesSettingsComponent(
                checkedTab, subtitlesSettingsClick,
                resetSettingsAction,
            )
        }
    }
    // Receives the mutable bottom-component state itself, so it can switch this panel between list
    // and settings.
    val customSubsComponent: @Composable () -> Unit = remember {
        @Composable {
            CustomSubtitlesSettingsComponent(currentBottomComponent)
        }
    }

    // Track of the last chosen subtitles language, otherwise the first one
    val selectedTrack = (
        dto?.data?.firstOrNull { it.language == AppConfigProvider.config.lastSubsLang }
            ?: dto?.data?.firstOrNull()
        )

    // The key lambda is remembered, so the header it restores is the one from the first
    // composition.
    Column(
        modifier = Modifier
            .focusGroup()
            .onKeyEvent(
                remember {
                    { event: KeyEvent ->
                        if (event.type == KeyEventType.KeyDown && event.key == Key.Back &&
                            currentBottomComponent.value is InnerCustomSubsState.Main
                        ) {
                            tabHeaderText.value = header
                            // Marks the list as reached by leaving the settings, which sets the
                            // last StbTrackList argument to true. Returning true consumes the
                            // event, and false lets Back propagate to outer handlers.
                            currentBottomComponent.value =
                                InnerCustomSubsState.SubsList(InnerCustomSubsState.Main(null))
                            true
                        } else {
                            false
                        }
                    }
                },
            )
            .fillMaxSize(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(_Calls.getAppColors().surface.dark1, RectangleShape)
                .padding(
                    horizontal = _Calls.getAppDimens().value64dp,
                    vertical = _Calls.getAppDimens().value50dp,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            _FileSystems.StbTextTitle1Bold(
                tabHeaderText.value,
                _Calls.getAppColors().textAndIcons.primary,
                textAlign = TextAlign.Start,
            )
        }
        // Settings show only when the state equals Main(null); any other value, including the
        // initial SubsList(null), shows the track list.
        if (currentBottomComponent.value == InnerCustomSubsState.Main(null)) {
            settingsSubsComponent()
        } else {
            StbTrackList(
                dto,
                subsFunc,
                Modifier.padding(horizontal = _Calls.getAppDimens().value24dp),
                selectedTrack,
                if (isCustomSubtitlesEnabled) customSubsComponent else null,
                currentBottomComponent.value == InnerCustomSubsState.SubsList(InnerCustomSubsState.Main(null)),
            )
        }
    }
}
