/*
 * Renders the set-top-box track settings rows and the list that holds them. TrackItemContent lays
 * out one fixed-size row with the caption on the left half and a tinted checkmark on the right,
 * shown only for the selected track. On first composition it hands the track to saveTrackFocus, so
 * the selected row's requester gets saveRequest. TrackListContent shows a progress indicator while
 * loading; otherwise it passes the tracks, colour, selection callback, focus flag and requester
 * unchanged to MobileTvPlayerProgramsColumnContent.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import coil.util.StbTextTitle3Bold
import coil.util.appDimens
import coil.util.check
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import kotlinx.collections.immutable.PersistentList
import okio.MobileTvPlayerProgramsColumnContent
import kotlin.reflect.KFunction

@Composable
fun ColumnScope.TrackItemContent(
    track: Track,
    canBeFocused: Boolean,
    requester: FocusRequester,
    caption: String?,
    checkmarkColor: Color
) {
    // Keyed on Unit, so the check runs once when the row enters composition; a later change of
    // track or canBeFocused does not rerun it.
    LaunchedEffect(Unit) {
        saveTrackFocus(track, canBeFocused, requester)
    }

    Row(
        Modifier
            .width(appDimens.value500dp)
            .height(appDimens.value83dp)
            .padding(start = appDimens.value24dp, end = appDimens.value24dp),

        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Takes half of the outer row's width, so the checkmark row placed after it fills what is
        // left and pushes the icon to the right end.
        Row(
            Modifier
                .fillMaxWidth(0.5f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            StbTextTitle3Bold(
                caption ?: "",
                null
            )
        }

        if (track.isSelected) {
            Row(Modifier.fillMaxWidth(1f),

                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    imageVector = check,
                    contentDescription = "",
                    tint = checkmarkColor
                )
            }
        }
    }
}

@Composable
fun TrackListContent(
    isLoading: Boolean,
    programs: MutableState<PersistentList<Track>>,
    checkmarkColor: Color,
    onTrackSelected: (Track) -> Unit,
    canBeFocused: Boolean,
    requester: KFunction<Unit>
) {
    if (isLoading) {
        MobileCircularProgress()
    } else {
        // Reading programs.value here makes this composable recompose whenever a new list is set
        // in the state.
        MobileTvPlayerProgramsColumnContent(
            programs.value,
            checkmarkColor,
            onTrackSelected,
            canBeFocused,
            requester
        )
    }
}
