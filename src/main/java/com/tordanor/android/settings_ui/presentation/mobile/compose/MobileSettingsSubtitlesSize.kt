/*
 * Shows a subtitle text-size picker: a header with a back action, then a rounded panel listing
 * every CustomSubsSize option. The selection starts from the configured subtitle text size and is
 * held in local state. Tapping an option passes its fontSize to the caller through
 * SetSubtitlesSize and moves the local selection. Both the system back gesture and the header's
 * back button return to the subtitles settings screen through changeScreen.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.getAppColors
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.isPortrait
import com.tordanor.android.base_ui.compose.mobile.components.MobileScreenColumnLayout
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHeaderPart

@Composable
fun MobileSettingsSubtitlesSize(
    onAction: (SettingsAction) -> Unit,
    changeScreen: (SettingsScreenStates) -> Unit
) {
    // Remembered with no keys, so the config is read once when this screen enters composition;
    // later config changes made elsewhere don't reset the highlighted row.
    val currentSubsSize = remember {
        mutableStateOf(AppConfigProvider.config.subtitlesSettings.textSize)
    }
    // The wrapper around allSizes is built once and reused on every recomposition.
    val sizeList = remember { ListDto(CustomSubsSize.allSizes) }

    val isPortrait by isPortrait()
    // One remembered lambda serves both BackHandler and the header, so the two back paths always
    // lead to the same screen; it keeps the changeScreen from the first composition.
    val onBackAction = remember { { changeScreen(SettingsScreenStates.OpenSubtitlesSettings) } }
    BackHandler {
        onBackAction()
    }

    MobileScreenColumnLayout {
        MobileBaseHeaderPart(
            title = LocalAppLocalizator.current.translateStringRes(R.string.text_size),
            backAction = onBackAction,
            drawBottom = {}
        )
        // The panel's width fraction comes from the current orientation.
        Column(
            modifier = Modifier
                .padding(bottom = getAppDimens().value60dp)
                .fillMaxWidth(getScreenFraction(isPortrait))
                .wrapContentSize()
                .background(
                    color = getAppColors().surface.dark,
                    shape = RoundedCornerShape(getAppDimens().value16dp)
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Each row is compared against currentSubsSize, so changing that state recomposes the
            // rows with the new highlight.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(),
                content = {
                    itemsIndexed(sizeList.data) { index, size ->
                        MobileSettingsSubsSizeItem(
                            option = size,
                            clickHandler = remember(onAction) {
                                { newSize: CustomSubsSize ->
                                    onAction(SettingsAction.SetSubtitlesSize(newSize.fontSize))
                                    // The local update is what moves the highlight. With three
                                    // sizes, tapping the second marks only that row selected,
                                    // since equality is checked per row.
                                    currentSubsSize.value = newSize
                                }
                            },
                            selected = (size == currentSubsSize.value)
                        )
                        // Divider between rows, not after the last one
                        if (index < sizeList.data.lastIndex) {
                            MobileSettingsDivider()
                        }
                    }
                }
            )
        }
    }
}
