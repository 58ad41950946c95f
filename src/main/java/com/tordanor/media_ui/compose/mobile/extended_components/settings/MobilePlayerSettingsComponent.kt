/*
 * Builds the mobile player's settings sheet as a small in-memory navigator.
 * MobilePlayerSettingsScreen keeps a PlayerSettingsState that starts at Common(null), and each row
 * click replaces it through a shared updater, so the body swaps between the common menu, the
 * subtitles pages and the audio or video track lists. The subtitles branch has a second level,
 * keyed by the InnerCustomSubsState in Subs.prevState, that picks between the subtitles root, the
 * track list, the custom menu and the text size, color and background pickers. Track choices and
 * subtitle styling are not stored here: they go to the caller's callbacks, and the lists and
 * selected values come back in as parameters. Back navigation, by chevron or system back, returns
 * to Common(null) rather than one level up.
 */
package com.tordanor.media_ui.compose.mobile.extended_components.settings

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.CustomSubsSetting
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppColors
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextTitleS16
import com.tordanor.media_ui.compose.entity.AutoVideoTrack
import com.tordanor.media_ui.compose.entity.InnerCustomSubsState
import com.tordanor.media_ui.compose.entity.InnerCustomSubsState.BackgroundColor
import com.tordanor.media_ui.compose.entity.InnerCustomSubsState.Main
import com.tordanor.media_ui.compose.entity.InnerCustomSubsState.SubsList
import com.tordanor.media_ui.compose.entity.InnerCustomSubsState.TextColor
import com.tordanor.media_ui.compose.entity.InnerCustomSubsState.TextSize
import com.tordanor.media_ui.compose.entity.PlayerSettingsState
import com.tordanor.media_ui.compose.entity.PlayerSettingsState.Audio
import com.tordanor.media_ui.compose.entity.PlayerSettingsState.Common
import com.tordanor.media_ui.compose.entity.PlayerSettingsState.Subs
import com.tordanor.media_ui.compose.entity.PlayerSettingsState.Video
import kotlin.reflect.KFunction0

/**
 * A null DTO and null data both count as empty, which hides that category's row in the common
 * menu. updateExtendedState is called only by the close icon. subtitlesSettingsClick is handed to
 * the style pickers as their notify callback.
 */
@Composable
fun MobilePlayerSettingsScreen(
    subsListDto: ListDto<Track>?,
    audioListDto: ListDto<Track>?,
    // notify player about track selection
    subFunc: (Track?) -> Unit,
    audioFunc: (Track) -> Unit,
    updateExtendedState: KFunction0<Unit>,
    videoListDto: ListDto<Track>?,
    videoFunc: (Track) -> Unit,
    subtitlesSettingsClick: (Any) -> Unit,
    resetSettingsAction: () -> Unit,
    subsSettings: CustomSubsSetting,
) {
    // The navigation state is remembered inside this Column, so it starts again at Common(null)
    // whenever the screen leaves and re-enters composition. Callers cannot choose the starting
    // page.
    Column(
        modifier = Modifier
            .padding(top = getAppDimens().value12dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // observe state
        val mobilePlayerSettingsState = remember { mutableStateOf<PlayerSettingsState>(Common(null)) }
        // Child screens get this remembered updater so they can navigate without seeing the
        // MutableState, and they receive the same lambda instance on every recomposition. The
        // title and the chevron both read the current state, so each state change retitles the
        // header.
        val updateSettingsState: (PlayerSettingsState) -> Unit = remember {
            { newState: PlayerSettingsState -> mobilePlayerSettingsState.value = newState }
        }
        // select title
        val settingScreenTitle: String = when (mobilePlayerSettingsState.value) {
            is Subs -> LocalAppLocalizator.current.translateStringRes(R.string.language)
            is Audio -> LocalAppLocalizator.current.translateStringRes(R.string.button_audio)
            is Video -> LocalAppLocalizator.current.translateStringRes(R.string.quality)
            is Common -> LocalAppLocalizator.current.translateStringRes(R.string.settings)
        }
        // back to common state
        val showBackTo = mobilePlayerSettingsState.value !is Common

        // draw title
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(getAppDimens().value48dp)
                .padding(start = getAppDimens().value24dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // draw title at the center
            TextTitleS16(
                modifier = Modifier.align(alignment = Alignment.Center),
                text = settingScreenTitle,
                color = getAppColors().textAndIcons.primary,
            )
            // draw back button
            if (showBackTo) {
                // The chevron shows on every page other than Common, including nested subtitle
                // pages such as Subs(TextColor). It jumps straight to the common menu instead of
                // going back one level.
                Icon(
                    painter = painterResource(R.drawable.ic_redesign_chevron_left),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .width(getAppDimens().value15dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = true, radius = getAppDimens().value20dp),
                            onClick = remember { { mobilePlayerSettingsState.value = Common(null) } },
                        ),
                    tint = getAppColors().textAndIcons.primary,
                )
            }
            // draw close button
            Icon(
                painter = painterResource(R.drawable.ic_redesign_close),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = getAppDimens().value24dp)
                    .align(Alignment.CenterEnd)
                    .size(getAppDimens().value15dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = true, radius = getAppDimens().value20dp),
                        onClick = remember { { updateExtendedState() } },
                    ),
                tint = getAppColors().textAndIcons.primary,
            )
        }

        // are there available settings to select
        val isSubtitlesEmpty = subsListDto?.data?.isEmpty() ?: true
        // A null DTO, null data and an empty list all give true here. An empty subtitles list also
        // hides the Subtitles row, so the subs pages can only be reached when at least one
        // subtitle track exists.
        val isAudioEmpty = audioListDto?.data?.isEmpty() ?: true
        val isVideoEmpty = videoListDto?.data?.isEmpty() ?: true

        // find selected items
        val selectedSubsItem = subsListDto?.data?.find { it.isSelected }
        // Each selected item is the first track flagged isSelected. It is null when no track is
        // flagged or the list is missing.
        val selectedAudioItem = audioListDto?.data?.find { it.isSelected }
        val selectedVideoItem = videoListDto?.data?.find { it.isSelected }

        // state handler
        when (val state: PlayerSettingsState = mobilePlayerSettingsState.value) {
            is Common -> MobilePlayerSettingCommonState(
                isSubtitlesEmpty, isAudioEmpty, updateSettingsState, selectedSubsItem, selectedAudioItem, isVideoEmpty, selectedVideoItem,
            )
            is Subs -> MobilePlayerSettingSubsMainState(
                resetSettingsAction, subsSettings, subtitlesSettingsClick, subsListDto, subFunc, updateSettingsState, state,
            )
            is Audio -> MobileSettingsTracksState(audioListDto, audioFunc)
            is Video -> MobileSettingsTracksState(videoListDto, videoFunc)
        }
        // back handler
        if (mobilePlayerSettingsState.value !is Common) {
            // The handler is registered only while off the common menu. On the common page a
            // system back press goes to whatever handler sits outside this screen; here it resets
            // to Common(null), the same as the chevron.
            BackHandler(
                onBack = remember { { mobilePlayerSettingsState.value = Common(null) } },
            )
        }
    }
}

/**
 * Picks the subtitles page from state.prevState. Null is the subtitles root, SubsList is the track
 * list and Main is the custom style menu. The three style states open pickers whose highlighted
 * item is the matching field of subsSettings.
 */
@Composable
fun MobilePlayerSettingSubsMainState(
    subsReset: () -> Unit,
    subsSettings: CustomSubsSetting,
    subtitlesSettingsClick: (Any) -> Unit,
    subsListDto: ListDto<Track>?,
    subTrackSelectNotify: (Track?) -> Unit,
    updateSettingsState: (PlayerSettingsState) -> Unit,
    state: Subs,
) {
    // This is read from global config each time the function runs. Its only effect is whether the
    // root shows the custom setting entry.
    val isCustomSubTitlesEnabled = AppConfigProvider.config.isCustomSubtitlesEnabled
    when (val subsState: InnerCustomSubsState? = state.prevState) {
        is Main -> MobilePlayerSettingsCustomSubsMain(subsReset, subsSettings, updateSettingsState)
        is SubsList -> MobileSettingsTracksState(subsListDto, subTrackSelectNotify)
        is BackgroundColor -> {
            // Each picker wraps a fixed list of every option in a ListDto, so the choices are the
            // same whatever media is playing.
            val colorsList = ListDto(data = CustomSubsBackground.allBackgrounds)
            MobilePlayerSettingsSubtitlesState(selectedItem = subsSettings.backgroundColor, list = colorsList, notify = subtitlesSettingsClick)
        }
        is TextColor -> {
            val colorsList = ListDto(data = CustomSubsColor.allColors)
            MobilePlayerSettingsSubtitlesState(selectedItem = subsSettings.textColor, list = colorsList, notify = subtitlesSettingsClick)
        }
        is TextSize -> {
            val colorsList = ListDto(data = CustomSubsSize.allSizes)
            MobilePlayerSettingsSubtitlesState(selectedItem = subsSettings.textSize, list = colorsList, notify = subtitlesSettingsClick)
        }
        // This is the root of the subtitles section. The common menu's Subtitles row enters it by
        // passing Subs(null).
        null -> {
            Column(
                modifier = Modifier
                    .padding(bottom = getAppDimens().value16dp)
                    .animateContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // track of the last used subtitles language, otherwise the first one
                val selectSubTrack = subsListDto?.data?.find { it.language == AppConfigProvider.config.lastSubsLang }
                    ?: subsListDto?.data?.firstOrNull()
                // The fallback track is the one whose language equals the last used subtitles
                // language, otherwise the first track. For example, with tracks en and de and last
                // language de it is de; with last language fr it is en; with no tracks it is null.
                val offSubtitlesOnClick = remember { { subTrackSelectNotify(selectSubTrack) } }
                // The off button is drawn as selected when subsSettings says subtitles are hidden.
                // Its click hands the fallback track above to subTrackSelectNotify.
                MobilePlayerSubsOffButton(onClick = offSubtitlesOnClick, isSelected = !subsSettings.isSubtitlesVisible)
                // The language row shows the fallback track as its value and opens the track list
                // via Subs(SubsList(null)).
                MobilePlayerSettingsCommonListItem(
                    dataName = selectSubTrack,
                    title = R.string.language,
                    imageRes = null,
                    onClick = remember { { updateSettingsState(Subs(SubsList(null))) } },
                    dataRes = "",
                )
                // The custom entry opens Subs(Main(null)), the page drawn by
                // MobilePlayerSettingsCustomSubsMain.
                if (isCustomSubTitlesEnabled) {
                    MobilePlayerSettingsCommonListItem(
                        onClick = remember { { updateSettingsState(Subs(Main(null))) } },
                        dataName = null,
                        dataRes = "",
                        title = R.string.custom_setting,
                        imageRes = null,
                    )
                }
            }
        }
    }
}

/**
 * Lists one row per non-empty category in a fixed order: subtitles, audio, quality. Each row opens
 * its page by passing Subs(null), Audio or Video to updateSettingsState. If all three lists are
 * empty, the column is blank apart from its bottom padding.
 */
@Composable
fun MobilePlayerSettingCommonState(
    isSubEmpty: Boolean,
    isAudioEmpty: Boolean,
    updateSettingsState: (PlayerSettingsState) -> Unit,
    selectedSub: Track?,
    selectedAudio: Track?,
    isVideoEmpty: Boolean,
    selectedVideo: Track?,
) {
    Column(
        modifier = Modifier
            .padding(bottom = getAppDimens().value16dp)
            .animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The subtitles row shows On or Off from global config, not from the selected track. The
        // translated text is lowercased and then its first char is titlecased, so a translation of
        // ON or on both display as On.
        val onLabel = if (AppConfigProvider.config.getIsSubtitlesVisible()) R.string.button_on else R.string.off
        if (!isSubEmpty) {
            MobilePlayerSettingsCommonListItem(
                title = R.string.subtitles,
                dataName = null,
                imageRes = R.drawable.ic_redesign_subtitles,
                dataRes = LocalAppLocalizator.current.translateStringRes(onLabel).lowercase().replaceFirstChar(Char::titlecase),
                onClick = remember { { updateSettingsState(Subs(null)) } },
            )
        }
        if (!isAudioEmpty) {
            // The audio row names the selected audio track, or shows no value when no track is
            // flagged.
            MobilePlayerSettingsCommonListItem(
                title = R.string.button_audio,
                imageRes = R.drawable.ic_redesign_audio,
                dataName = selectedAudio,
                dataRes = "",
                onClick = remember { { updateSettingsState(Audio) } },
            )
        }
        if (!isVideoEmpty) {
            // The quality row names the chosen track unless it is an AutoVideoTrack. In that case
            // the track name is hidden and the text becomes the auto label followed by the track's
            // caption. A null selection is not an AutoVideoTrack, so it gives a row with neither
            // name nor text.
            val dataName = if (selectedVideo !is AutoVideoTrack) selectedVideo else null
            val dataText = if (selectedVideo is AutoVideoTrack) {
                // A null caption becomes an empty string, which leaves the auto label alone.
                formUiAutoHeader(selectedVideo?.caption ?: "", true)
            } else {
                ""
            }

            MobilePlayerSettingsCommonListItem(
                dataName = dataName,
                dataRes = dataText,
                title = R.string.quality,
                imageRes = R.drawable.redesign_ic_quality,
                onClick = remember { { updateSettingsState(Video) } },
            )
        }
    }
}

/**
 * Joins the translated auto quality label and the caption with no separator, so any spacing has to
 * come from the caption or the string resource. With isNeedNext false the caption is ignored and
 * only the label is returned. It reads LocalAppLocalizator, so it can only be called during
 * composition.
 */
@Composable
fun formUiAutoHeader(caption: String, isNeedNext: Boolean): String =
    if (isNeedNext) LocalAppLocalizator.current.translateStringRes(R.string.quality_auto) + caption
    else LocalAppLocalizator.current.translateStringRes(R.string.quality_auto)
