package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.CustomSubsSetting
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppColors
import com.tordanor.android.base_ui.compose.common.LocalAppDimens
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.stb.SettingsScreens
import java.util.Locale
import kotlin.reflect.KFunction1
import com.tordanor.android.base_ui.compose.stb.StbSettingsItem as StbSettingsRow

// The settings row under the parameter names the settings screens call it with; each draws the
// app's StbSettingsItem.

/** A general-settings row: [item] is the name, [title] the current value at its end. */
@Composable
fun StbSettingsItem(
    item: String,
    title: String,
    isSubScreenOpen: Boolean,
    focusRequester: FocusRequester,
    onWithAction: () -> Unit,
) = StbSettingsRow(
    isFocusedByDefault = isSubScreenOpen,
    onClick = onWithAction,
    title = item,
    endText = title,
    hasEndIcon = true,
    requester = focusRequester,
)

/**
 * A main-menu row. The key handlers take the row's screen, which the row does not know: the list
 * that owns the rows calls them.
 */
@Composable
fun StbSettingsItem(
    isSelected: Boolean,
    isEnabled: Boolean,
    isSelect: Boolean,
    name: String,
    onClick: () -> Unit,
    onKeyUp: (SettingsScreens) -> Unit,
    onKeyLeft: (SettingsScreens) -> Unit,
    onKeyEvent: (SettingsScreens) -> Unit,
    focusRequester: FocusRequester,
) = StbSettingsRow(
    isTopItem = isSelected,
    isMainScreenItem = true,
    isFocusedByDefault = isSelect,
    onClick = { if (isEnabled) onClick() },
    title = name,
    hasEndIcon = true,
    requester = focusRequester,
)

/**
 * A subtitles-menu row: [secondaryText] is the current value, [showToggle] marks subtitles as
 * switched off, [isSelected] rows open a screen.
 */
@Composable
fun StbSettingsItem(
    isFocused: Boolean,
    onClick: () -> Unit,
    text: String,
    isSelected: Boolean,
    focusRequester: FocusRequester,
    secondaryText: String = "",
    showToggle: Boolean = false,
) = StbSettingsRow(
    isFocusedByDefault = isFocused,
    onClick = onClick,
    title = text,
    endText = if (showToggle) "" else secondaryText,
    hasEndIcon = isSelected,
    requester = focusRequester,
    isNeedCheckMark = !isSelected && !showToggle && secondaryText.isEmpty(),
)

/**
 * What a general-settings row does on click: the time format and auto-play rows change their
 * value in place, every other row opens its screen.
 */
fun resultClick(
    item: SettingsScreens,
    changeTimeFormatAction: () -> Unit,
    changePlayLastChannelAbility: (Boolean) -> Unit,
    onActionFunc: (SettingsScreens, Int) -> Unit,
    namedItems: List<SettingsScreens>,
    index: Int,
    isPlayLastChannelEnabled: MutableState<Boolean>,
): () -> Unit = {
    when (item) {
        SettingsScreens.TIME_FORMAT -> changeTimeFormatAction()
        SettingsScreens.AUTO_PLAY_CHANNEL -> {
            isPlayLastChannelEnabled.value = !isPlayLastChannelEnabled.value
            changePlayLastChannelAbility(isPlayLastChannelEnabled.value)
        }
        else -> onActionFunc(namedItems[index], index)
    }
}

/** Draws a scroll bar at the right edge of a language list, sized to the visible share of it. */
fun Modifier.settingLanguagesScrollbar(state: LazyListState): Modifier = drawWithContent {
    drawContent()
    val info = state.layoutInfo
    val total = info.totalItemsCount
    val visible = info.visibleItemsInfo.size
    if (total > 0 && visible < total) {
        val barHeight = size.height * visible / total
        val top = (size.height - barHeight) * state.firstVisibleItemIndex / (total - visible).coerceAtLeast(1)
        drawRect(Color.White.copy(alpha = 0.6f), Offset(size.width - 4.dp.toPx(), top), Size(4.dp.toPx(), barHeight))
    }
}

/**
 * Resets the subtitle options to their defaults: the use case stores them, the shown config and
 * language follow; clearing [modelState] makes the screen read the config again.
 */
fun subtitlesResetAction(
    onActionFunc: KFunction1<SettingsAction, Unit>,
    modelState: MutableState<AppConfig?>,
    languageStringRes: MutableState<String>,
) {
    onActionFunc(SettingsAction.ResetSubtitlesSettings)
    val config = AppConfigProvider.config
    config.subtitlesSettings = CustomSubsSetting(
        CustomSubsColor.defaultColor, CustomSubsSize.defaultSize, CustomSubsBackground.defaultValue,
        config.subtitlesSettings.isVisible,
    )
    // The use case makes English the subtitle language on a reset.
    config.setDefaultSubsLang("en")
    languageStringRes.value = Locale("en").displayLanguage.replaceFirstChar {
        if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
    }
    modelState.value = null
}

/** The theme's colours and sizes, as the subtitle screens read them. */
internal val AppColors: com.tordanor.android.base_ui.compose.common.AppColors
    @Composable @ReadOnlyComposable get() = LocalAppColors.current

internal val AppDimens: com.tordanor.android.base_ui.compose.common.AppDimens
    @Composable @ReadOnlyComposable get() = LocalAppDimens.current

@Composable
@ReadOnlyComposable
internal fun appColors(): com.tordanor.android.base_ui.compose.common.AppColors = LocalAppColors.current

@Composable
@ReadOnlyComposable
internal fun appDimens(): com.tordanor.android.base_ui.compose.common.AppDimens = LocalAppDimens.current

internal fun CustomSubsSize.getStringResBySizeType(): Int =
    com.tordanor.android.base_ui.utils.getStringResBySizeType(this)

internal fun CustomSubsBackground.getStringResByBackgroundType(): Int =
    com.tordanor.android.base_ui.utils.getStringResByBackgroundType(this)

/** A subtitle colour row's content: the player's colour row drawn in the wide settings form. */
@Composable
internal fun ColumnScope.StbPlayerSettingsTextColorItemContent(
    color: CustomSubsColor,
    isFocused: Boolean,
    isSelected: Boolean,
    appLocalizator: AppLocalizator,
    colorCircleBorder: Color,
) {
    val focused = rememberUpdatedState(isFocused)
    with(
        com.tordanor.media_ui.compose.stb.settings.StbPlayerSettingsTextColorItemContent(
            color, focused, isSelected, appLocalizator, colorCircleBorder.value, 1,
        )
    ) { Content() }
}
