package com.tordanor.android.settings_ui.presentation.mobile.compose.qrcode

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.tordanor.android.settings_core.SettingsModel
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel

/**
 * The camera preview of the QR screen: opens the camera while shown, reports it started (or an
 * error when it can't open), and hands every code the camera decodes to the settings use case.
 */
@Composable
internal fun PreviewViewComposable(
    appCompatActivity: ComponentActivity,
    viewModel: MobileSettingsViewModel,
    onCameraStarted: (SettingsModel.QrCameraState) -> Unit,
    errorCallback: (Boolean) -> Unit,
) {
    DisposableEffect(appCompatActivity) {
        if (QrCameraDevice.open()) {
            onCameraStarted(SettingsModel.QrCameraState.Started)
        } else {
            errorCallback(true)
        }
        onDispose {
            QrCameraDevice.close()
            onCameraStarted(SettingsModel.QrCameraState.Idle)
        }
    }
    LaunchedEffect(viewModel) {
        QrCameraDevice.codes.collect { code ->
            if (code.isNullOrEmpty()) errorCallback(true)
            viewModel.onAction(SettingsAction.OnQrCodeDetectedAction(code))
        }
    }
    Box(modifier = Modifier.fillMaxSize().background(Color.Black))
}
