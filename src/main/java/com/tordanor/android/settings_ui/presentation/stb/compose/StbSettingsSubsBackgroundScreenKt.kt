/*
 * Shows the TV settings screen for choosing how opaque the subtitle background is, as a vertical
 * list with one focusable card per background option. The screen keeps the current choice in a
 * remembered state seeded from the app config. It passes that state's value down to each item to
 * decide the check mark and initial focus. A click hands both the clicked option and the state
 * holder to the supplied callback, so the list only changes its check mark when that callback
 * writes the state.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import coil.util.AppIcons
import coil.util.AppTheme
import coil.util.StbTextTitle0_1Bold
import coil.util.StbTextTitle3Bold
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.utils.getStringResByBackgroundType
import kotlin.reflect.KFunction2

/**
 * Draws one option card. Its text colours change with focus, and a check icon shows when isChecked
 * is true.
 */
@Composable
fun StbSettingsSubsBackgroundItem(
    background: CustomSubsBackground,
    onClick: (CustomSubsBackground) -> Unit,
    selectedBackground: CustomSubsBackground,
    isChecked: Boolean,
) {
    // This source is shared with the Card below, so the icon tint reacts to the card's own focus.
    val interactionSource = remember { MutableInteractionSource() }
    // Focused cards get a light container, so the icon switches to a dark tint to stay visible.
    // Otherwise it uses the accent colour.
    val color = if (interactionSource.collectIsFocusedAsState().value) {
        AppTheme.appColors.surface.dark3
    } else {
        AppTheme.appColors.accent.tertiary.startColor
    }
    val focusRequester = remember { FocusRequester() }
    val localizator = LocalAppLocalizator.current
    // Move focus to the item that is currently selected
    LaunchedEffect(Unit) {
        if (selectedBackground == background) {
            focusRequester.requestFocus()
        }
    }

    Card(
        onClick = { onClick.invoke(background) },
        modifier = Modifier
            .wrapContentSize()
            .padding(bottom = AppTheme.appDimens.value4dp)
            .focusRequester(focusRequester),
        colors = CardDefaults.colors(
            containerColor = AppTheme.appColors.surface.dark,
            contentColor = AppTheme.appColors.textAndIcons.primary,
            focusedContainerColor = AppTheme.appColors.surface.constantLight,
            focusedContentColor = AppTheme.appColors.textAndIcons.constantDark,
        ),
        scale = CardDefaults.scale(scale = 1f, focusedScale = 1.04f),
        border = CardDefaults.border(focusedBorder = Border.None, border = Border.None, pressedBorder = Border.None),
        interactionSource = interactionSource,
    ) {
        Row(
            modifier = Modifier
                .width(AppTheme.appDimens.value784dp)
                .height(AppTheme.appDimens.value83dp)
                .padding(start = AppTheme.appDimens.value25dp, end = AppTheme.appDimens.value25dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val itemValue =
                when (background) {
                    // The when is used as an expression and must cover every background value. A
                    // new background type needs to be listed here.
                    CustomSubsBackground.Full, CustomSubsBackground.Medium,
                    CustomSubsBackground.Light,
                    -> {
                        localizator.translateStringRes(background.getStringResByBackgroundType())
                    }
                }

            Spacer(modifier = Modifier.size(AppTheme.appDimens.value16dp))
            // Takes half of the width left after the spacer. This leaves the remaining half for
            // the check-mark row.
            Row(
                modifier = Modifier.fillMaxWidth(0.5f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                StbTextTitle3Bold(text = itemValue)
            }
            if (isChecked) {
                // Fills the rest of the row, and Arrangement.End pushes the check icon to the
                // right edge.
                Row(
                    modifier = Modifier.fillMaxWidth(1f),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                ) {
                    Icon(
                        imageVector = AppIcons.check,
                        contentDescription = "",
                        tint = color,
                    )
                }
            }
        }
    }
}

@Composable
fun StbSettingsSubsBackgroundScreen(
    onActionFunc: KFunction2<CustomSubsBackground, MutableState<CustomSubsBackground>, Unit>,
) {
    // Remembered so the option list is built once and not on every recomposition.
    val backgroundList = remember { ListDto(CustomSubsBackground.allBackgrounds) }
    // Read from the config only on first composition. After that, only the click callback can
    // change it through the state passed to it.
    val lastSelectedItem = remember { mutableStateOf(AppConfigProvider.config.subtitlesSettings.backgroundColor) }
    val localizator = LocalAppLocalizator.current

    Column(
        modifier = Modifier.wrapContentSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        StbTextTitle0_1Bold(
            modifier = Modifier,
            color = AppTheme.appColors.textAndIcons.constantLight,
            textAlign = null,
            text = localizator.translateStringRes(R.string.background_transparancy),
        )

        Spacer(modifier = Modifier.size(AppTheme.appDimens.value68dp))
        // focusGroup keeps D-pad focus movement among the option cards as one unit.
        Column(
            modifier = Modifier
                .wrapContentSize()
                .focusGroup(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            for (item in backgroundList.data) {
                // Both selectedBackground and isChecked read lastSelectedItem.value. When the
                // callback updates the state, recomposition moves the check mark. Focus does not
                // move, because the item's LaunchedEffect has already run.
                StbSettingsSubsBackgroundItem(
                    background = item,
                    onClick = {
                        onActionFunc.invoke(it, lastSelectedItem)
                    },
                    selectedBackground = lastSelectedItem.value,
                    isChecked = item == lastSelectedItem.value,
                )
            }
        }
    }
}
