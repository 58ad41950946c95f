/*
 * Provides two row-scoped composable labels that both show the localized OK string and differ only
 * in color: one uses the Material theme's primary color, the other an accent color from the app
 * colors.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import coil.util._Calls
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator

internal object MobileSettingsOkLabels {
    val INSTANCE: @Composable RowScope.() -> Unit = {
        Text(
            text = LocalAppLocalizator.current.translateStringRes(R.string.ok),
            color = MaterialTheme.colorScheme.primary,
        )
    }

    /**
     * Reads the app colors through currentComposer, so this label, like Text itself, only works
     * while composition is running.
     */
    val INSTANCE1: @Composable RowScope.() -> Unit = {
        Text(
            text = LocalAppLocalizator.current.translateStringRes(R.string.ok),
            color = _Calls.getAppColors(currentComposer).accent.tertiary.startColor,
        )
    }
}
