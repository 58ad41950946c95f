/*
 * Phone controls: an accent button, a check box, a centred spinner and a card's watch-progress
 * bar. The check box owns its checked state and only reports changes; the mark it draws is
 * MobileCheckBoxMark, shown and hidden with animation. The progress bar parses the item's length
 * once and uses that value for both the bar's fraction and the minutes-left text.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The app's main phone button: accent-filled, with a label. */
@Composable
fun BaseMobileButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The caller's modifier is kept and a 48dp height is added on top. When disabled, the button
    // switches to the dark3 fill and the tertiary content color.
    Button(
        onClick = onClick,
        modifier = modifier.height(appDimens.value48dp),
        enabled = enabled,
        shape = RoundedCornerShape(appDimens.value8dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = appColors.accent.tertiary.startColor,
            contentColor = appColors.textAndIcons.constantLight,
            disabledContainerColor = appColors.surface.dark3,
            disabledContentColor = appColors.textAndIcons.tertiary,
        ),
    ) {
        // The label picks its own color from enabled, matching the contentColor and
        // disabledContentColor given to the button above.
        TextTitle1B16Bold(text = text, color = if (enabled) appColors.textAndIcons.constantLight else appColors.textAndIcons.tertiary, maxLines = 1)
    }
}

/** A square check box; it starts at [initState] and reports each toggle. */
@Composable
fun MobileCheckBox(initState: Boolean, modifier: Modifier = Modifier, onChange: (Boolean) -> Unit) {
    // remember has no key, so a later change of initState does not reset the box; from then on
    // this state is the only source of the check.
    var checked by remember { mutableStateOf(initState) }
    Box(
        modifier = modifier
            .size(appDimens.value24dp)
            .border(appDimens.value2dp, appColors.textAndIcons.secondary, RoundedCornerShape(appDimens.value4dp))
            .toggleable(value = checked, role = Role.Checkbox) {
                // The local state is set before the callback runs, so the mark follows the tap
                // even if the caller does nothing with it.
                checked = it
                onChange(it)
            },
        contentAlignment = Alignment.Center,
    ) {
        // AnimatedVisibility supplies the AnimatedVisibilityScope receiver that
        // MobileCheckBoxMark's lambda type requires.
        AnimatedVisibility(visible = checked, content = MobileCheckBoxMark)
    }
}

/** The loading state of a phone screen: a spinner in its middle. */
@Composable
fun MobileCircularProgress(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = appColors.accent.tertiary.startColor)
    }
}

/**
 * How much of an item was watched: [position] (ms) out of [length] (an ISO-8601 duration such as
 * "PT45M"), with the time left, or the whole length, written beside the bar. Watched items show
 * a full bar.
 */
@Composable
fun MobileCardProgressIndicator(
    length: String,
    position: Long?,
    modifier: Modifier = Modifier,
    leftText: String? = null,
    isWatched: Boolean = false,
    timeOnRight: Boolean = false,
) {
    // The parse runs again only when length changes. runCatching turns a malformed string into
    // null instead of an exception; for example, "PT45M" gives 2,700,000 ms.
    val durationMs = remember(length) { runCatching { Duration.parse(length).toMillis() }.getOrNull() }
    // Branch order matters: a watched item is always full. A missing or non-positive length, or no
    // position, gives 0, which also avoids dividing by zero. For example, 900,000 of 2,700,000 ms
    // gives 0.33.
    val progress = when {
        isWatched -> 1f
        durationMs == null || durationMs <= 0L || position == null -> 0f
        else -> (position.toFloat() / durationMs).coerceIn(0f, 1f)
    }
    // The position is capped at the length so the time left is never negative, and a null position
    // counts as 0, giving the whole length. For example, 2,700,000 − 900,000 = 1,800,000 ms, which
    // is 30 min. toMinutes truncates, so 59 s left shows as "0 min".
    val minutes = durationMs?.let { TimeUnit.MILLISECONDS.toMinutes(it - (position ?: 0L).coerceAtMost(it)) }
    // An unparseable length gives null minutes and so an empty text.
    val timeText = minutes?.let { "$it min" }.orEmpty()
    Column(modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // leftText, when given, always fills the left cell. Otherwise the time goes on the
            // left unless timeOnRight moves it to the right cell, which exists only in that case.
            TextReserveR1B12Regular(text = leftText ?: if (timeOnRight) "" else timeText, color = appColors.textAndIcons.constantLight)
            if (timeOnRight) TextReserveR1B12Regular(text = timeText, color = appColors.textAndIcons.constantLight)
        }
        // With no position and not watched, only the text row is drawn. A position of 0 still
        // shows the empty track.
        if (position != null || isWatched) {
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier.fillMaxWidth().height(appDimens.value4dp),
                color = appColors.accent.tertiary.startColor,
                trackColor = appColors.surface.opacityLight20,
            )
        }
    }
}
