/*
 * Shows the set-top-box subtitle text size picker: a title above a vertical list of focusable
 * cards, one for each size from CustomSubsSize.getAllSizes(). The screen holds the chosen size in
 * local state seeded from AppConfigProvider's subtitle settings, and each card gets that value to
 * decide whether to draw its checkmark and whether to take initial focus. Clicking a card updates
 * the local state first, so the checkmark moves on recomposition, and then sends
 * SettingsAction.SetSubtitlesSize with the size's fontSize through onActionFunc. Each card shows
 * an "Aa" preview in a text style tied to its size, followed by the translated size name.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import coil.util.AppIcons

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextCaption2Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.android.base_ui.utils.getStringResBySizeType
import com.tordanor.android.settings_core.entity.SettingsAction

import kotlin.reflect.KFunction1

@Composable
fun StbSettingsSubsSizeScreen(onActionFunc: KFunction1<SettingsAction, Unit>) {
    // The size list is built once per composition of this screen, so later changes to what
    // getAllSizes returns are not picked up while it stays shown.
    val sizes = remember { ListDto(CustomSubsSize.getAllSizes()) }
    // The config value is read only when this state is first created; after that the state changes
    // only through a card click.
    val currentSize = remember {
        mutableStateOf(AppConfigProvider.config.subtitlesSettings.textSize)
    }
    val localization = LocalAppLocalizator.current

    Column(
        modifier = Modifier
            .wrapContentSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        StbTextTitle0_1Bold(
            text = localization.translateStringRes(R.string.text_size),
            color = AppColors.textAndIcons.constantLight
        )

        Spacer(modifier = Modifier.size(AppDimens.value68dp))

        // focusGroup lets D-pad navigation treat the cards as one group, moving focus between them
        // before leaving the list.
        Column(
            modifier = Modifier
                .wrapContentSize()
                .focusGroup(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            sizes.data.forEach { item ->
                val onClick = remember(onActionFunc) {
                    { size: CustomSubsSize ->
                        currentSize.value = size
                        // The action carries size.fontSize rather than the CustomSubsSize itself.
                        onActionFunc(SettingsAction.SetSubtitlesSize(size.fontSize))
                        Unit
                    }
                }
                // Both selectedSize and isChecked come from currentSize: the item uses
                // selectedSize only for initial focus and isChecked only for the checkmark.
                StbSubsSettingsTextSizeItem(
                    size = item,
                    onClick = onClick,
                    selectedSize = currentSize.value,
                    isChecked = item == currentSize.value
                )
            }
        }
    }
}

/**
 * Draws one selectable size card. Focus state from its own interaction source drives the checkmark
 * tint, and the card whose size equals selectedSize asks for focus when first composed.
 */
@Composable
fun StbSubsSettingsTextSizeItem(
    size: CustomSubsSize,
    onClick: (size: CustomSubsSize) -> Unit,
    selectedSize: CustomSubsSize,
    isChecked: Boolean
) {
    val normalColor = AppColors.surface.dark
    val onFocusedColor = AppColors.surface.constantLight

    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // The focused card turns to surface.constantLight, so the checkmark switches to surface.dark3
    // to stay visible against it; unfocused it uses the accent tertiary start color.
    val checkmarkColor = if (isFocused) AppColors.surface.dark3
    else AppColors.accent.tertiary.startColor

    // Every card attaches its own requester, but only the card for the selected size ever calls
    // requestFocus on it.
    val requesterForSelected = remember { FocusRequester() }
    val localizator = LocalAppLocalizator.current

    // Focus the item of the currently selected size when it first appears
    LaunchedEffect(Unit) {
        // With Unit as the key this runs once when the item enters composition, so picking another
        // size later does not move focus here.
        if (selectedSize == size) {
            requesterForSelected.requestFocus()
        }
    }

    // Remembered with no keys, so this card's click always calls the onClick and size captured at
    // the item's first composition.
    val onFocusClick: () -> Unit = remember {
        {
            onClick(size)
        }
    }
    // Focus grows the card to 1.04 times its size and swaps container and content colors, and it
    // draws no border in normal, focused or pressed state.
    Card(
        onClick = onFocusClick,
        modifier = Modifier
            .wrapContentSize()
            .padding(bottom = AppDimens.value4dp)
            .focusRequester(requesterForSelected),
        colors = CardDefaults.colors(
            containerColor = normalColor,
            contentColor = AppColors.textAndIcons.primary,
            focusedContainerColor = onFocusedColor,
            focusedContentColor = AppColors.textAndIcons.constantDark
        ),
        scale = CardDefaults.scale(
            focusedScale = 1.04f
        ),
        border = CardDefaults.border(
            border = Border.None,
            focusedBorder = Border.None,
            pressedBorder = Border.None
        ),
        interactionSource = interactionSource
    ) {
        // Fixed 784dp by 83dp row, with 25dp inner padding on both sides holding preview, spacer,
        // label and the optional checkmark.
        Row(
            modifier = Modifier
                .width(AppDimens.value784dp)
                .height(AppDimens.value83dp)
                .padding(start = AppDimens.value25dp, end = AppDimens.value25dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The three branches differ only in the text style of the "Aa" preview: Caption2 for
            // Small, Body1 for Medium and Title1 for Large. A size matching none of them gets no
            // preview or label.
            when {
                size == CustomSubsSize.Small -> {
                    // Fixed-height 42dp box with a minimum width of 72dp on the player background
                    // color, so the preview sits on a backdrop similar to video.
                    Box(
                        modifier = Modifier
                            .widthIn(min = AppDimens.value72dp)
                            .height(AppDimens.value42dp)
                            .background(
                                AppColors.background.constantPlayer,
                                shape = RectangleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        StbTextCaption2Regular(
                            text = "Aa",
                            color = AppColors.textAndIcons.constantLight
                        )
                    }

                    Spacer(
                        modifier = Modifier.size(AppDimens.value16dp)
                    )

                    // The label row takes half of the width offered to it, leaving room for the
                    // checkmark row after it.
                    Row(
                        modifier = Modifier.fillMaxWidth(.5f),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        StbTextTitle3Bold(
                            text = localizator.translateStringRes(
                                size.getStringResBySizeType()
                            )
                        )
                    }
                }

                // Same layout as the Small branch, with a medium text style for the preview.
                size == CustomSubsSize.Medium -> {
                    Box(
                        modifier = Modifier
                            .widthIn(min = AppDimens.value72dp)
                            .height(AppDimens.value42dp)
                            .background(
                                AppColors.background.constantPlayer,
                                shape = RectangleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        StbTextBody1Regular(
                            text = "Aa",
                            color = AppColors.textAndIcons.constantLight
                        )
                    }

                    Spacer(
                        modifier = Modifier.size(AppDimens.value16dp)
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(.5f),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        StbTextTitle3Bold(
                            text = localizator.translateStringRes(
                                size.getStringResBySizeType()
                            )
                        )
                    }
                }

                // Same layout again, with the largest preview style; the box stays 42dp high
                // whichever style the preview uses.
                size == CustomSubsSize.Large -> {
                    Box(
                        modifier = Modifier
                            .widthIn(min = AppDimens.value72dp)
                            .height(AppDimens.value42dp)
                            .background(
                                AppColors.background.constantPlayer,
                                shape = RectangleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        StbTextTitle1Bold(
                            text = "Aa",
                            color = AppColors.textAndIcons.constantLight
                        )
                    }

                    Spacer(
                        modifier = Modifier.size(AppDimens.value16dp)
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(.5f),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        StbTextTitle3Bold(
                            text = localizator.translateStringRes(
                                size.getStringResBySizeType()
                            )
                        )
                    }
                }
            }

            // Drawn only for the card whose size equals currentSize, so exactly one card is
            // checked when currentSize matches a listed size.
            if (isChecked) {
                // Filling the remaining width with End arrangement pushes the checkmark to the
                // card's right edge.
                Row(
                    modifier = Modifier.fillMaxWidth(1f),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.End
                ) {
                    Icon(
                        imageVector = AppIcons.check,
                        contentDescription = "",
                        tint = checkmarkColor
                    )
                }
            }
        }
    }
}
