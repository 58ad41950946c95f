/*
 * Builds the rows of the phone player's settings sheet: root rows that show a setting's current
 * value and open its sub-screen, and check rows for track lists, the subtitles Off choice and the
 * fixed custom subtitle choices. Every check row goes through one private row composable, so the
 * same height, padding, colours and check mark apply to all; root rows share that height and
 * padding but show a value instead of a mark. Clicks only call the given callbacks. Selection
 * comes from the caller's data, never from the rows themselves.
 */
package com.tordanor.media_ui.compose.mobile.extended_components.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.CustomSubsSetting
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppColors
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16
import com.tordanor.android.base_ui.utils.getStringResByBackgroundType
import com.tordanor.android.base_ui.utils.getStringResByColor
import com.tordanor.android.base_ui.utils.getStringResBySizeType
import com.tordanor.media_ui.compose.entity.InnerCustomSubsState
import com.tordanor.media_ui.compose.entity.PlayerSettingsState

/** The label a track row shows: the quality caption for video, else the track's caption. */
private fun Track.rowText(): String = caption.ifEmpty { language ?: "" }

/**
 * A row of the settings root: icon, title and, on the right, the selected track's name or the
 * given text ([dataRes]). A click opens the row's sub-screen.
 */
@Composable
fun MobilePlayerSettingsCommonListItem(
    dataName: Track?,
    title: Int,
    imageRes: Int?,
    onClick: () -> Unit,
    dataRes: String,
) {
    val localizator = LocalAppLocalizator.current
    // The test tag is built from the title's resource id, so rows with different titles can be
    // told apart in tests.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(getAppDimens().value48dp)
            .testTag("player_settings_row_$title")
            .clickable(onClick = onClick)
            .padding(horizontal = getAppDimens().value24dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and its gap appear only with an image resource; the custom subtitle rows pass
        // none, so their title starts at the padding.
        if (imageRes != null) {
            Icon(
                painter = painterResource(imageRes),
                contentDescription = null,
                modifier = Modifier.size(getAppDimens().value20dp),
                tint = getAppColors().textAndIcons.primary,
            )
            Spacer(Modifier.width(getAppDimens().value12dp))
        }
        // Weight 1 gives the title all the width the value does not need, which pushes the value
        // to the right edge.
        TextBodyB1Size16(text = localizator.translateStringRes(title), modifier = Modifier.weight(1f))
        // A given track wins over dataRes; a track with an empty caption and no language shows an
        // empty value, not dataRes.
        TextBodyB1Size14(
            text = dataName?.rowText() ?: dataRes,
            color = getAppColors().textAndIcons.secondary,
        )
    }
}

/** One track of a list; the selected one is marked. */
@Composable
fun MobileSettingsTrackItem(track: Track, onClick: (Track) -> Unit) {
    // The auto entry's caption (" 720p" at a current height of 720, empty at 0) goes to
    // formUiAutoHeader instead of being shown alone.
    val text = if (track is com.tordanor.media_ui.compose.entity.AutoVideoTrack) {
        formUiAutoHeader(track.caption, true)
    } else {
        track.rowText()
    }
    // Every track row carries the same tag, whatever list it is in.
    MobileSettingsCheckRow(text = text, isSelected = track.isSelected, tag = "player_settings_track") { onClick(track) }
}

/** The tracks of one kind (audio, video or subtitles); a click selects the track. */
@Composable
fun MobileSettingsTracksState(listDto: ListDto<Track>?, onClick: (Track) -> Unit) {
    Column(
        modifier = Modifier.padding(bottom = getAppDimens().value16dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // A null list or null data leaves only the padded empty column; tracks appear in list
        // order.
        listDto?.data?.forEach { track -> MobileSettingsTrackItem(track, onClick) }
    }
}

/** "Off" on the subtitles root: highlighted while subtitles are hidden. */
@Composable
fun MobilePlayerSubsOffButton(onClick: () -> Unit, isSelected: Boolean) {
    // Unlike a track row, this row's selection is passed in by the caller instead of being read
    // from a track.
    MobileSettingsCheckRow(
        text = LocalAppLocalizator.current.translateStringRes(R.string.off),
        isSelected = isSelected,
        tag = "player_settings_subs_off",
        onClick = onClick,
    )
}

/** The custom subtitle menu: text colour, text size, background and reset. */
@Composable
fun MobilePlayerSettingsCustomSubsMain(
    subsReset: () -> Unit,
    subsSettings: CustomSubsSetting,
    updateSettingsState: (PlayerSettingsState) -> Unit,
) {
    val localizator = LocalAppLocalizator.current
    Column(modifier = Modifier.padding(bottom = getAppDimens().value16dp)) {
        // Each submenu row passes no track, so its value text is the localized name of the current
        // setting, and its click opens the matching subtitle sub-screen.
        MobilePlayerSettingsCommonListItem(
            dataName = null, title = R.string.text_color, imageRes = null,
            onClick = { updateSettingsState(PlayerSettingsState.Subs(InnerCustomSubsState.TextColor)) },
            dataRes = localizator.translateStringRes(getStringResByColor(subsSettings.textColor)),
        )
        MobilePlayerSettingsCommonListItem(
            dataName = null, title = R.string.text_size, imageRes = null,
            onClick = { updateSettingsState(PlayerSettingsState.Subs(InnerCustomSubsState.TextSize)) },
            dataRes = localizator.translateStringRes(getStringResBySizeType(subsSettings.textSize)),
        )
        MobilePlayerSettingsCommonListItem(
            dataName = null, title = R.string.settings_subtitles_background, imageRes = null,
            onClick = { updateSettingsState(PlayerSettingsState.Subs(InnerCustomSubsState.BackgroundColor)) },
            dataRes = localizator.translateStringRes(getStringResByBackgroundType(subsSettings.backgroundColor)),
        )
        // Reset is drawn as a check row that is never marked, and it only calls subsReset.
        MobileSettingsCheckRow(
            text = localizator.translateStringRes(R.string.reset_setting),
            isSelected = false,
            tag = "player_settings_subs_reset",
            onClick = subsReset,
        )
    }
}

/** One of the fixed subtitle choices (colours, sizes or backgrounds); a pick goes to [notify]. */
@Composable
fun <T : Any> MobilePlayerSettingsSubtitlesState(selectedItem: T, list: ListDto<T>, notify: (Any) -> Unit) {
    val localizator = LocalAppLocalizator.current
    Column(modifier = Modifier.padding(bottom = getAppDimens().value16dp)) {
        // Colours, sizes and backgrounds map to their string resources; an item of any other type
        // shows its toString.
        list.data?.forEach { item ->
            val res = when (item) {
                is CustomSubsColor -> getStringResByColor(item)
                is CustomSubsSize -> getStringResBySizeType(item)
                is CustomSubsBackground -> getStringResByBackgroundType(item)
                else -> null
            }
            // The mark goes to the item equal to selectedItem, so equality decides the selection;
            // the pick reaches notify typed as Any.
            MobileSettingsCheckRow(
                text = res?.let { localizator.translateStringRes(it) } ?: item.toString(),
                isSelected = item == selectedItem,
                tag = "player_settings_subs_choice",
            ) { notify(item) }
        }
    }
}

/**
 * Shared by all check rows: the selected row's text is in the primary colour with a check mark,
 * and the others are in the secondary colour with none.
 */
@Composable
private fun MobileSettingsCheckRow(text: String, isSelected: Boolean, tag: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(getAppDimens().value48dp)
            .testTag(tag)
            .clickable(onClick = onClick)
            .padding(horizontal = getAppDimens().value24dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextBodyB1Size16(
            text = text,
            modifier = Modifier.weight(1f),
            color = if (isSelected) getAppColors().textAndIcons.primary else getAppColors().textAndIcons.secondary,
        )
        // The mark is a literal glyph, shown only for the selected row.
        if (isSelected) {
            TextBodyB1Size14(text = "✓", color = getAppColors().textAndIcons.primary)
        }
    }
}
