/*
 * Renders the set-top-box subtitles settings menu: a title, then a focus group of rows built from
 * a fixed list of subtitle screens, with a reset row inserted before the second entry. Row values
 * for language, size, color and background come from an AppConfig snapshot held in state, or from
 * defaults while it is null. Clicking a row sends UpdateModelAction with that screen's state to
 * onActionFunc, and the main row also flips a local visibility flag and sends
 * SetSubtitlesVisibility.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import coil.util.AppTheme
import coil.util.StbText

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.utils.getBackgroundPercentByType
import com.tordanor.android.base_ui.utils.getStringResByColor
import com.tordanor.android.base_ui.utils.getStringResBySizeType
import com.tordanor.android.settings_core.InternalSubtitlesState
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.stb.SettingsScreens

import java.util.Locale

import kotlin.reflect.KFunction1

@Composable
internal fun StbSettingsSubtitleMainScreen(
    onActionFunc: KFunction1<SettingsAction, Unit>,
    previousState: InternalSubtitlesState,
) {
    // Starts as null, so the first frame shows default values until the DisposableEffect below
    // fills it in.
    val appConfig = remember { mutableStateOf<AppConfig?>(null) }
    val menuList = remember { listOf(SettingsScreens.SUBTITLES_MAIN, SettingsScreens.SUBTITLES_LANG, SettingsScreens.SUBTITLES_TEXT_COLOR, SettingsScreens.SUBTITLES_TEXT_SIZE, SettingsScreens.SUBTITLES_BACKGROUND) }
    // Falls back to "en" when the config has no default subtitles language.
    val defaultSubsLang = AppConfigProvider.config.defaultSubsLang ?: "en"
    val localizator = LocalAppLocalizator.current
    // Display name of the default subtitles language, first letter capitalized
    val languageStringRes = remember {
        mutableStateOf(
            Locale(defaultSubsLang).displayLanguage.replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            }
        )
    }
    // Local copy of subtitle visibility, read from the config once and then flipped only by the
    // main row.
    val isSubtitlesOn = remember { mutableStateOf(AppConfigProvider.config.getIsSubtitlesVisible()) }

    // Remembered so the reset row gets the same lambda on every recomposition; it captures the
    // state holders, so the reset action can write new values into them.
    val resetFunc: () -> Unit = remember {
        { subtitlesResetAction(onActionFunc, modelState = appConfig, languageStringRes = languageStringRes) }
    }

    // Keyed on the config value: the first run replaces null with the current config, which
    // changes the key and reruns the effect once, assigning the same object. After that it
    // settles. Any later change to the value reruns it and sets it back to
    // AppConfigProvider.config.
    DisposableEffect(key1 = appConfig.value) {
        appConfig.value = AppConfigProvider.config
        onDispose { }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        StbText.StbTextTitle0_1Bold(
            text = localizator.translateStringRes(R.string.settings),
            color = AppTheme.appColors.textAndIcons.primary,
        )
        Spacer(modifier = Modifier.size(AppTheme.appDimens.value68dp))
        // focusGroup makes the rows one focus group for D-pad navigation.
        Column(
            modifier = Modifier
                .wrapContentSize()
                .focusGroup(),
            verticalArrangement = Arrangement.spacedBy(AppTheme.appDimens.value4dp),
            horizontalAlignment = Alignment.Start,
        ) {
            menuList.forEachIndexed { index, screen ->
                val itemRequester = remember { FocusRequester() }
                // The main row, and any screen not listed here, gets an empty secondary text.
                val valueText = when (SettingsScreens.valueOf(screen.name)) {
                    SettingsScreens.SUBTITLES_LANG -> languageStringRes.value
                    SettingsScreens.SUBTITLES_TEXT_SIZE -> localizator.translateStringRes(
                        getStringResBySizeType(appConfig.value?.subtitlesSettings?.textSize ?: CustomSubsSize.getDefaultSize())
                    )
                    SettingsScreens.SUBTITLES_TEXT_COLOR -> localizator.translateStringRes(
                        getStringResByColor(appConfig.value?.subtitlesSettings?.textColor ?: CustomSubsColor.getDefaultColor())
                    )
                    SettingsScreens.SUBTITLES_BACKGROUND -> getBackgroundPercentByType(
                        appConfig.value?.subtitlesSettings?.backgroundColor ?: CustomSubsBackground.getDefaultValue()
                    )
                    else -> ""
                }

                // Index 1 is SUBTITLES_LANG, so the spacer and reset row sit between the on/off
                // row and the individual setting rows.
                if (index == 1) {
                    Spacer(modifier = Modifier.size(AppTheme.appDimens.value40dp))
                    StbSettingsItem(
                        isFocused = false,
                        onClick = resetFunc,
                        text = localizator.translateStringRes(R.string.reset_setting),
                        isSelected = false,
                        focusRequester = itemRequester,
                    )
                }

                // Assumes every listed screen's state is a SubtitlesScreen; any other type makes
                // the cast throw ClassCastException.
                val itemState = remember { (menuList[index].state as SettingsDomainState.SubtitlesScreen).internalSubtitlesState }
                // The main row always counts as focused; other rows only when their state equals
                // previousState.
                val isSelectedItem: Boolean = itemState == previousState || itemState is InternalSubtitlesState.Main

                StbSettingsItem(
                    text = localizator.translateStringRes(menuList[index].stringRes),
                    isFocused = isSelectedItem,
                    onClick = {
                        onActionFunc(SettingsAction.UpdateModelAction(menuList[index].state))

                        if (SettingsScreens.SUBTITLES_MAIN == SettingsScreens.valueOf(screen.name)) {
                            // The flag is flipped after UpdateModelAction is sent, so
                            // SetSubtitlesVisibility carries the new value; for example, on
                            // becomes false.
                            isSubtitlesOn.value = !isSubtitlesOn.value
                            onActionFunc(SettingsAction.SetSubtitlesVisibility(isSubtitlesOn.value))
                        }
                    },
                    focusRequester = itemRequester,
                    secondaryText = valueText,
                    isSelected = itemState !is InternalSubtitlesState.Main,
                    showToggle = itemState is InternalSubtitlesState.Main && !isSubtitlesOn.value,
                )
            }
        }
    }
}
