/*
 * Lays out the stb player's track choices as a column of focusable cards, followed by the optional
 * bottom component. Each card gets its own FocusRequester and a one-shot effect that moves focus
 * to it when it is the selected track and the bottom is not to take focus. A click reports that
 * card's track to onClick. The check mark reads each track's own isSelected flag, not
 * selectedTrack.
 */
package okio

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import coil.util.check
import coil.util.getAppColors
import coil.util.getAppDimens
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold

/**
 * The stb player's track list (subtitles, audio): one card per track, the selected one checked; a
 * click picks the track. [selectedTrack] takes focus first, unless [focusBottom] gives it to the
 * [bottomComponent] shown under the list (the custom subtitles row).
 */
@Composable
fun StbTrackList(
    dto: ListDto<Track>?,
    onClick: (Track) -> Unit,
    modifier: Modifier,
    selectedTrack: Track?,
    bottomComponent: (@Composable () -> Unit)?,
    focusBottom: Boolean,
) {
    // focusGroup makes the cards and the bottom component one focus group, so D-pad moves treat
    // them as a unit.
    Column(
        modifier = Modifier.fillMaxHeight(1f).then(modifier).focusGroup(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A null dto or null data draws no cards; only the bottom component, if there is one, is
        // shown.
        dto?.data?.forEach { track ->
            val focusRequester = remember { FocusRequester() }
            // Keyed on Unit, the effect runs once per card when it enters composition; a later
            // change of selectedTrack or focusBottom does not move focus.
            LaunchedEffect(Unit) {
                // runCatching covers a requester not yet attached to a node, on which requestFocus
                // throws.
                if (!focusBottom && track == selectedTrack) runCatching { focusRequester.requestFocus() }
            }
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("stb_track")
                    .padding(bottom = getAppDimens().value12dp)
                    .focusRequester(focusRequester),
                onClick = { onClick(track) },
                colors = CardDefaults.colors(
                    containerColor = getAppColors().surface.dark,
                    contentColor = getAppColors().textAndIcons.primary,
                    focusedContainerColor = getAppColors().surface.constantLight,
                    focusedContentColor = getAppColors().textAndIcons.constantDark,
                ),
                scale = CardDefaults.scale(focusedScale = 1.04f),
                border = CardDefaults.border(Border.None, Border.None, Border.None),
            ) {
                Row(
                    modifier = Modifier
                        .width(getAppDimens().value500dp)
                        .height(getAppDimens().value83dp)
                        .padding(start = getAppDimens().value24dp, end = getAppDimens().value24dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Caption first, else the language, else empty text: a track with caption ""
                    // and language "en" shows "en".
                    Row(Modifier.fillMaxWidth(0.5f)) { StbTextTitle3Bold(text = track.caption.ifEmpty { track.language ?: "" }) }
                    if (track.isSelected) {
                        // This row fills the width left after the half-width label, so End puts
                        // the check at the card's right edge.
                        Row(Modifier.fillMaxWidth(1f), horizontalArrangement = Arrangement.End) {
                            Icon(imageVector = check, contentDescription = "", tint = getAppColors().accent.tertiary.startColor)
                        }
                    }
                }
            }
        }
        bottomComponent?.invoke()
    }
}
