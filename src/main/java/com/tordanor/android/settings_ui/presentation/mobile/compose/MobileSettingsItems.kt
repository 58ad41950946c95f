package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import coil.util.AppIcons
import com.tordanor.android.base_core.domain.AppAction
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B16Regular
import com.tordanor.android.base_ui.utils.getStringResByBackgroundType
import com.tordanor.android.base_ui.utils.getStringResByColor
import com.tordanor.android.base_ui.utils.getStringResBySizeType
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction

/** Where the settings pages go back to: the main settings list or the profiles list. */
enum class SettingsPages { MAIN, PROFILES }

/** A main settings category left through its own back action. */
sealed class MobileSettingsMainCategory {
    data object Qr : MobileSettingsMainCategory()
}

/** A custom-subtitles option screen left through its own back action. */
sealed class MobileSettingsSubMainSubtitles {
    data object Color : MobileSettingsSubMainSubtitles()

    data object Background : MobileSettingsSubMainSubtitles()
}

/** Screen changes asked for by the subtitle option screens. */
enum class SettingsScreenStates { OpenSubtitlesSettings }

/** The share of the width a settings column takes: all of it upright, 60% on its side. */
fun getScreenFraction(isPortrait: Boolean): Float = if (isPortrait) 1f else 0.6f

/** A rounded block of settings rows. */
@Composable
fun MobileSettingsBlock(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = appDimens.value16dp)
            .background(appColors.surface.dark, RoundedCornerShape(appDimens.value16dp)),
        content = content,
    )
}

@Composable
fun MobileSettingsDivider() {
    HorizontalDivider(color = appColors.surface.opacityLight10)
}

/** A row with [title] and, at its end, [value] or an arrow. */
@Composable
fun MobileSettingsRow(title: String, value: String = "", onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(appDimens.value16dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        TextTitle1B16Regular(text = title, color = appColors.textAndIcons.primary)
        TextTitle1B16Regular(text = value.ifEmpty { ">" }, color = appColors.textAndIcons.secondary)
    }
}

/** A row that opens [newState] through the use case; [showedState] is its current value. */
@Composable
fun MobileSettingsClickItemState(
    onAction: (SettingsAction) -> Unit,
    newState: SettingsDomainState,
    title: String,
    showedState: String,
) = MobileSettingsRow(title, showedState) { onAction(SettingsAction.UpdateModelAction(newState)) }

/** A row with a switch that follows [checked]. */
@Composable
fun MobileSettingsSwitchItem(onCheckedChanged: (Boolean) -> Unit, title: String, checked: MutableState<Boolean>) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(appDimens.value16dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        TextTitle1B16Regular(text = title, color = appColors.textAndIcons.primary)
        Switch(checked = checked.value, onCheckedChange = onCheckedChanged)
    }
}

/** A list row for one value; the row whose tag is [selectedItem] has the check mark. */
@Composable
fun MobileSettingsListItem(
    itemTitle: String,
    itemTag: String,
    selectedItem: MutableState<String>,
    onItemClick: (String) -> Unit,
) = MobileSettingsCheckRow(itemTitle, itemTag == selectedItem.value) { onItemClick(itemTag) }

@Composable
private fun MobileSettingsCheckRow(title: String, isSelected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(appDimens.value16dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        TextTitle1B16Regular(text = title, color = appColors.textAndIcons.primary)
        if (isSelected) Icon(imageVector = AppIcons.check, contentDescription = "", tint = appColors.accent.tertiary.startColor)
    }
}

/** A text-size row: picking it runs [clickHandler] with its size. */
@Composable
fun MobileSettingsSubsSizeItem(option: CustomSubsSize, clickHandler: (CustomSubsSize) -> Unit, selected: Boolean) =
    MobileSettingsCheckRow(LocalAppLocalizator.current.translateStringRes(getStringResBySizeType(option)), selected) {
        clickHandler(option)
    }

/**
 * A subtitle option list (colours or backgrounds) under a header: picking a value stores it
 * through [onAction] and moves the check mark; [switchField], when given, is a switch above it.
 */
@Composable
fun <T> MobileSettingsSubtitlesSizeLayout(
    isPortrait: State<Boolean>,
    screenTitle: Int,
    onAction: (AppAction) -> Unit,
    appCallback: () -> Unit,
    adapterSelectedIndex: MutableState<T>,
    itemDto: ListDto<T>,
    switchField: MutableState<Boolean>?,
) {
    val localizator = LocalAppLocalizator.current
    MobileBaseHeaderPart(title = localizator.translateStringRes(screenTitle), backAction = appCallback, drawBottom = {})
    Column(modifier = Modifier.fillMaxWidth(getScreenFraction(isPortrait.value))) {
        switchField?.let { field ->
            MobileSettingsBlock { MobileSettingsSwitchItem({ field.value = it }, localizator.translateStringRes(screenTitle), field) }
        }
        MobileSettingsBlock {
            Column {
                itemDto.data.forEachIndexed { index, item ->
                    val label = when (item) {
                        is CustomSubsColor -> localizator.translateStringRes(getStringResByColor(item))
                        is CustomSubsBackground -> localizator.translateStringRes(getStringResByBackgroundType(item))
                        is CustomSubsSize -> localizator.translateStringRes(getStringResBySizeType(item))
                        else -> item.toString()
                    }
                    MobileSettingsCheckRow(label, item == adapterSelectedIndex.value) {
                        adapterSelectedIndex.value = item
                        when (item) {
                            is CustomSubsColor -> onAction(SettingsAction.SetSubtitlesColor(item.color))
                            is CustomSubsBackground -> onAction(SettingsAction.SetSubtitlesBackground(item.color))
                            is CustomSubsSize -> onAction(SettingsAction.SetSubtitlesSize(item.fontSize))
                        }
                    }
                    if (index < itemDto.data.lastIndex) MobileSettingsDivider()
                }
            }
        }
    }
}

/** Tells that the other device signed in; OK closes it and runs [onCloseCallback]. */
@Composable
fun QRSuccessDialog(isShown: MutableState<Boolean>, onCloseCallback: () -> Unit) {
    val close = {
        isShown.value = false
        onCloseCallback()
    }
    AlertDialog(
        onDismissRequest = close,
        confirmButton = { TextButton(onClick = close, content = MobileSettingsOkLabels.INSTANCE1) },
        title = MobileSettingsTexts.INSTANCE3,
        text = MobileSettingsTexts.INSTANCE4,
    )
}
