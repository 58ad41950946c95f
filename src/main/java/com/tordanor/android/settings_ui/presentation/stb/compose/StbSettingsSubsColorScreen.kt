/*
 * Renders a TV settings screen for choosing the subtitle text color. It shows a bold title above a
 * focus-grouped vertical list of cards, one for each color from CustomSubsColor.getAllColors().
 * The screen seeds a local selection state from the app config's subtitle text color. Clicking a
 * card updates that state so the selection mark moves at once, then sends
 * SettingsAction.SetSubtitlesColor with the chosen color's value to onActionFunc. Each card tracks
 * its own focus through an interaction source, and the card matching the starting selection
 * requests focus when it first appears.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.material3.Border
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Card
import androidx.tv.material3.ExperimentalTvMaterial3Api
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.settings_core.entity.SettingsAction
import kotlin.reflect.KFunction1

@Composable
fun StbSettingsSubsColorScreen(
    onActionFunc: KFunction1<SettingsAction, Unit>,
) {
    // The color list is built once and kept across recompositions instead of being fetched again.
    val dto = remember { ListDto(CustomSubsColor.getAllColors()) }
    // The config is read only on first composition; after that, the selection changes only through
    // clicks on this screen.
    val currentColor = remember {
        mutableStateOf(
            AppConfigProvider.getConfig().subtitlesSettings.textColor,
        )
    }

    val appLocalizator = LocalAppLocalizator.current
    val title = appLocalizator.translateStringRes(R.string.text_color)

    Column(
        modifier = Modifier.wrapContentSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        StbTextTitle0_1Bold(
            text = title,
            color = appColors().textAndIcons.constantLight,
        )

        Spacer(modifier = Modifier.size(appDimens().value68dp))

        Column(
            modifier = Modifier
                .wrapContentSize()
                .focusGroup(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each row's click lambda takes the color as a parameter instead of capturing
            // customColor. It is remembered again only when onActionFunc changes.
            dto.data.forEach { customColor ->
                val onClick = remember(onActionFunc) {
                    { selected: CustomSubsColor ->
                        currentColor.value = selected
                        // The local state is set before the action is sent, so the next
                        // recomposition passes a new isSelected to every row.
                        onActionFunc(SettingsAction.SetSubtitlesColor(selected.color))
                    }
                }
                StbSettingsSubsTextColorItem(
                    color = customColor,
                    onClick = onClick,
                    selectedColor = currentColor.value,
                    isSelected = customColor == currentColor.value,
                )
            }
        }
    }
}

@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun StbSettingsSubsTextColorItem(
    color: CustomSubsColor,
    onClick: (item: CustomSubsColor) -> Unit,
    selectedColor: CustomSubsColor,
    isSelected: Boolean,
) {
    // The card is dark when idle and light when focused. The content color flips the same way,
    // from primary to constantDark.
    val backgroundColor = appColors().surface.dark
    val backgroundColorInFocus = appColors().surface.constantLight
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // Unfocused color circles use the accent start color, while focused ones switch to
    // surface.dark3 against the light focused card background.
    val colorCircleBorder = if (!isFocused) appColors().accent.tertiary.startColor else appColors().surface.dark3

    val focusRequester = remember { FocusRequester() }
    val appLocalizator = LocalAppLocalizator.current

    // Initially focus the item of the currently selected color
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it runs only when this item enters composition. Later
        // clicks change the selection without moving focus.
        if (selectedColor == color) focusRequester.requestFocus()
    }

    // The click lambda is remembered without keys, so it keeps the onClick and color from this
    // item's first composition.
    Card(
        onClick = remember { { onClick.invoke(color) } },
        modifier = Modifier
            .wrapContentSize()
            .padding(bottom = appDimens().value4dp)
            .focusRequester(focusRequester),
        colors = CardDefaults.colors(
            containerColor = backgroundColor,
            contentColor = appColors().textAndIcons.primary,
            focusedContainerColor = backgroundColorInFocus,
            focusedContentColor = appColors().textAndIcons.constantDark,
        ),
        scale = CardDefaults.scale(
            scale = 1.0f,
            focusedScale = 1.04f,
        ),
        border = CardDefaults.border(
            border = Border.None,
            focusedBorder = Border.None,
            pressedBorder = Border.None,
        ),
        interactionSource = interactionSource,
    ) {
        // Focus and selection are passed separately, so the content can style both a focused row
        // and the selected row.
        StbPlayerSettingsTextColorItemContent(
            color = color,
            isFocused = isFocused,
            isSelected = isSelected,
            appLocalizator = appLocalizator,
            colorCircleBorder = colorCircleBorder,
        )
    }
}
