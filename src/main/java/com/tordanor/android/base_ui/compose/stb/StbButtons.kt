/*
 * Builds the set-top box buttons, the live badge and the filter chips. StbButton, StbCommonButton
 * and CustomGradientButton all draw through one private body. That body tracks focus from its own
 * interaction source, swaps the fill and text colours on focus, fades disabled buttons and can
 * pull focus once on entry. The three buttons differ in size, paddings, label source, focus
 * options and the gradient fill. The badge and the chip stand apart: the badge is a dot with text,
 * and the chip is a TV Card.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.tv.material3.CardScale
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Card
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens

// The set-top box buttons: a focused button turns light with dark text, an unfocused one is a
// dark surface with light text; OK (or a click) runs onClick.

@Composable
private fun StbButtonBody(
    modifier: Modifier,
    enabled: Boolean,
    label: String,
    @DrawableRes iconId: Int?,
    paddingStart: Dp,
    textPadding: Dp,
    horizontalArrangement: Arrangement.Horizontal,
    focusRequester: FocusRequester,
    requestFocus: Boolean,
    onFocusChanged: (FocusState) -> Unit,
    onClick: () -> Unit,
    focusedBackground: Brush? = null,
) {
    // The same source is handed to clickable, which reports focus into it, and that is what the
    // focused flag below reads.
    val source = remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val background = if (focused) appColors.surface.constantLight else appColors.surface.dark2
    val content = if (focused) appColors.textAndIcons.constantDark else appColors.textAndIcons.primary
    val shape = RoundedCornerShape(appDimens.value12dp)
    // The focus requester and listener sit before clickable so they see its focus. The gradient
    // replaces the fill only while the button is focused. No indication is drawn, so focus shows
    // by colour alone. The alpha layer comes after the fill, so a disabled button keeps its fill
    // at full strength while the icon and label drop to half.
    Row(
        modifier = modifier
            .focusRequester(focusRequester)
            .onFocusChanged(onFocusChanged)
            .let { if (focused && focusedBackground != null) it.background(focusedBackground, shape) else it.background(background, shape) }
            .clickable(enabled = enabled, interactionSource = source, indication = null, onClick = onClick)
            .alpha(if (enabled) 1f else 0.5f)
            .padding(start = paddingStart, end = textPadding),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With an icon, the gap between the icon and the label equals textPadding, the same as the
        // end padding.
        if (iconId != null) {
            Image(
                painter = painterResource(iconId),
                contentDescription = null,
                modifier = Modifier.size(appDimens.value32dp),
                colorFilter = ColorFilter.tint(if (focused && focusedBackground != null) appColors.textAndIcons.constantLight else content),
            )
            Spacer(Modifier.width(textPadding))
        }
        // Over the gradient, the icon and label use the constant light colour; otherwise they take
        // the content colour that depends on focus.
        StbTextTitle3Bold(label, if (focused && focusedBackground != null) appColors.textAndIcons.constantLight else content)
    }
    // Keyed on Unit, the effect runs when it enters composition: once while requestFocus stays
    // true, and again each time requestFocus turns true after being false. runCatching swallows
    // the exception that requestFocus throws when the requester is not yet attached.
    if (requestFocus) {
        LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }
    }
}

/**
 * A fixed-size button with a translated label. The default requester is remembered per call site,
 * and isNeedToBeFocused asks for focus on entry.
 */
@Composable
fun StbButton(
    enabled: Boolean,
    @StringRes textId: Int,
    @DrawableRes iconId: Int?,
    paddingStart: Dp,
    textPadding: Dp,
    isNeedToBeFocused: Boolean,
    width: Dp,
    height: Dp,
    onClick: () -> Unit,
    focusRequester: FocusRequester = remember { FocusRequester() },
    onFocusChanged: (FocusState) -> Unit = {},
) = StbButtonBody(
    Modifier.width(width).height(height), enabled, LocalAppLocalizator.current.translateStringRes(textId), iconId,
    paddingStart, textPadding, Arrangement.Center, focusRequester, isNeedToBeFocused, onFocusChanged, onClick,
)

/** A button with a text given as a resource ([textId]) or, without one, as [text]. */
@Composable
fun StbCommonButton(
    additionalModifier: Modifier = Modifier,
    enabled: Boolean = true,
    @StringRes textId: Int? = null,
    text: String = "",
    @DrawableRes iconId: Int? = null,
    width: Dp,
    height: Dp,
    focusRequester: FocusRequester = remember { FocusRequester() },
    onClick: () -> Unit,
) = StbButtonBody(
    additionalModifier.width(width).height(height), enabled,
    textId?.let { LocalAppLocalizator.current.translateStringRes(it) } ?: text, iconId,
    appDimens.value16dp, appDimens.value16dp, Arrangement.Center, focusRequester, false, {}, onClick,
)

/** A wide action button that shows the accent gradient while focused. */
@Composable
fun CustomGradientButton(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int? = null,
    label: String,
    onClick: () -> Unit,
    requestFocus: Boolean = false,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Center,
    focusRequester: FocusRequester = remember { FocusRequester() },
) {
    // The focused fill runs from the accent's start colour on the left to its end colour on the
    // right. The button is always enabled and 72dp high, with 24dp before the icon.
    val accent = appColors.accent.tertiary
    StbButtonBody(
        modifier.height(appDimens.value72dp), true, label, icon, appDimens.value24dp, appDimens.value16dp,
        horizontalArrangement, focusRequester, requestFocus, {}, onClick,
        focusedBackground = Brush.horizontalGradient(listOf(accent.startColor, accent.endColor)),
    )
}

/** The "LIVE" badge: a dot and the word; animated, the dot pulses. */
@Composable
fun StbLiveIndicator(
    modifier: Modifier = Modifier,
    circleColor: Color = appColors.additional.red,
    textColor: Color = appColors.textAndIcons.primary,
    isCaptionStyle: Boolean = false,
    isAnimated: Boolean = false,
) {
    // Creating the transition only when animated is allowed in Compose. Switching isAnimated off
    // drops the transition, and the dot goes back to full opacity.
    val dotAlpha = if (isAnimated) {
        val transition = rememberInfiniteTransition(label = "live")
        // Alpha goes from 1 to 0.2 in 800 ms and back again, so one full pulse takes 1600 ms.
        // Reading it here recomposes the badge on every frame.
        val alpha by transition.animateFloat(1f, 0.2f, infiniteRepeatable(tween(800), RepeatMode.Reverse), label = "dot")
        alpha
    } else 1f
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        // alpha comes before background, so it fades the red fill of the 12dp dot.
        Box(Modifier.size(appDimens.value12dp).alpha(dotAlpha).background(circleColor, CircleShape))
        Spacer(Modifier.width(appDimens.value8dp))
        val text = LocalAppLocalizator.current.translateStringRes(R.string.live)
        if (isCaptionStyle) StbTextCaption1Bold(text, textColor) else StbTextBody1Regular(text, textColor)
    }
}

/** A choice chip of a screen's filter row (categories, days): the selected one is lighter. */
@Composable
fun StbChip(text: String, isSelected: Boolean, onClick: () -> Unit) {
    // CardScale.None keeps a focused chip from growing. The focused colour applies whether or not
    // the chip is selected, so selection shows only while focus is elsewhere.
    Card(
        onClick = onClick,
        scale = CardScale.None,
        colors = CardDefaults.colors(
            containerColor = if (isSelected) appColors.surface.dark2 else appColors.surface.dark3,
            focusedContainerColor = appColors.surface.dark,
        ),
    ) {
        StbTextBody2Regular(
            text = text,
            color = appColors.textAndIcons.primary,
            modifier = Modifier.padding(horizontal = appDimens.value16dp, vertical = appDimens.value8dp),
        )
    }
}
