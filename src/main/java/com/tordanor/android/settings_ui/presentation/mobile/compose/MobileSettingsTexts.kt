/*
 * Defines composable text blocks for the QR scan permission dialog, the QR scan success dialog and
 * the profile name hint. Each block reads LocalAppLocalizator during composition to translate a
 * string resource. It then draws that text with a color from either the Material color scheme or
 * _Calls.getAppColors. INSTANCE2 passes positional arguments and currentComposer explicitly to
 * _Logs.TextBodyB1Size16_VE2p6Qo, while the other blocks call Text.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.text.font.FontWeight
import coil.util._Calls
import coil.util._Logs
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator

internal object MobileSettingsTexts {
    /**
     * Permission dialog title in the theme's primary color; INSTANCE1 below is the matching
     * message.
     */
    val INSTANCE: @Composable () -> Unit = {
        Text(
            text = LocalAppLocalizator.current.translateStringRes(R.string.scan_qr_permission_title),
            color = MaterialTheme.colorScheme.primary,
        )
    }

    /**
     * The message resource is formatted with the app name from AppConfigProvider.config as its
     * single argument.
     */
    val INSTANCE1: @Composable () -> Unit = {
        Text(
            text = LocalAppLocalizator.current.translateStringRes(
                R.string.scan_qr_permission_message,
                AppConfigProvider.config.appName,
            ),
            color = MaterialTheme.colorScheme.onSurface,
        )
    }

    // Hint text for the profile name input, drawn with the normal font weight
    val INSTANCE2: @Composable () -> Unit = {
        _Logs.TextBodyB1Size16_VE2p6Qo(
            null,
            LocalAppLocalizator.current.translateStringRes(R.string.profile_name_enter),
            _Calls.getAppColors(currentComposer).textAndIcons.secondary,
            0,
            0,
            null,
            FontWeight.Normal,
            0,
            null,
            currentComposer,
            1572864,
            441,
        )
    }

    /**
     * The title uses the primary text color and INSTANCE4 the secondary one, which sets the
     * dialog's title apart from its message.
     */
    val INSTANCE3: @Composable () -> Unit = {
        Text(
            text = LocalAppLocalizator.current.translateStringRes(R.string.mobile_settings_scan_qr_success_dialog_title),
            color = _Calls.getAppColors(currentComposer).textAndIcons.primary,
        )
    }

    val INSTANCE4: @Composable () -> Unit = {
        Text(
            text = LocalAppLocalizator.current.translateStringRes(R.string.scan_qr_success_message),
            color = _Calls.getAppColors(currentComposer).textAndIcons.secondary,
        )
    }
}
