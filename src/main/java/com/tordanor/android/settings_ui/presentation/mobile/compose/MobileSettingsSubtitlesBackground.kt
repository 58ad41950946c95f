/*
 * Lets the user choose the subtitle background from CustomSubsBackground.allBackgrounds. It reuses
 * MobileSettingsSubtitlesSizeLayout with no switch row, and the layout reports the chosen value
 * through onAction. Back, either from the system or from the layout, goes through changeScreen
 * with MobileSettingsSubMainSubtitles.Background.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppAction
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.isPortrait
import com.tordanor.android.base_ui.compose.mobile.components.MobileScreenColumnLayout

@Composable
fun MobileSettingsSubtitlesBackground(
    onAction: (AppAction) -> Unit,
    changeScreen: (MobileSettingsSubMainSubtitles.Background) -> Unit,
) {
    // The option list is built once per composition.
    val colors = remember { ListDto(CustomSubsBackground.allBackgrounds) }
    // Seeded from the stored config only on first composition. After that the layout changes the
    // selection through this state as adapterSelectedIndex.
    val currentCheckedItem = remember {
        mutableStateOf(
            AppConfigProvider.config.subtitlesSettings.backgroundColor
        )
    }
    val isPortrait = isPortrait()
    val backCallback: () -> Unit = remember {
        { changeScreen.invoke(MobileSettingsSubMainSubtitles.Background) }
    }

    // Routes system back through the same callback the layout gets as appCallback.
    BackHandler(onBack = remember { { backCallback() } })
    MobileScreenColumnLayout {
        MobileSettingsSubtitlesSizeLayout(
            isPortrait = isPortrait,
            screenTitle = R.string.settings_subtitles_background,
            onAction = onAction,
            appCallback = backCallback,
            adapterSelectedIndex = currentCheckedItem,
            itemDto = colors,
            switchField = null
        )
    }
}
