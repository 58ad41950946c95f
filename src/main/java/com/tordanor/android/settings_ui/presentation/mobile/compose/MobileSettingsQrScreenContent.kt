/*
 * Shows the QR login scanner screen: a camera preview with white title text pinned to the bottom,
 * an error line, and a success dialog. The view model's settingsModel.qrLoginState is mapped on
 * every recomposition into two local states: the error text and the dialog flag. The preview
 * reports camera start to the view model and scan errors to onScanError. Both system back and
 * closing the dialog call changeScreen with MobileSettingsMainCategory.Qr.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.isPortrait
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16
import com.tordanor.android.base_ui.compose.mobile.components.TextHeadline1s24
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B16Regular
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.mobile.QrLoginState
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel
import com.tordanor.android.settings_ui.presentation.mobile.compose.qrcode.PreviewViewComposable

@Composable
internal fun MobileSettingsQrScreenContent(
    settingsModel: SettingsUiModel,
    changeScreen: (MobileSettingsMainCategory.Qr) -> Unit,
    viewModel: MobileSettingsViewModel,
) {
    // Set to true on SUCCESS and false on UNKNOWN, and also handed to QRSuccessDialog as its
    // isShown state.
    val isSuccessDialogShown = remember { mutableStateOf(false) }
    // An empty string means no error; the error line is drawn only when this is non-empty.
    val errorText = remember { mutableStateOf("") }
    val languageProvider = LocalAppLocalizator.current
    val errorDefaultText = languageProvider.translateStringRes(R.string.scan_qr_error)
    // The Boolean argument is not read, so every scan error shows the same default message.
    val onScanError: (Boolean) -> Unit = remember {
        {
            errorText.value = errorDefaultText
        }
    }
    // FAIL with NETWORK_EXCEPTION shows the no-internet message, and any other FAIL shows the
    // default message. SUCCESS clears the error and opens the dialog. UNKNOWN only hides the
    // dialog and keeps any earlier error. All other states change nothing.
    when (settingsModel.qrLoginState) {
        QrLoginState.FAIL -> {
            errorText.value = if (settingsModel.qrError == InternalErrorResult.NETWORK_EXCEPTION) {
                languageProvider.translateStringRes(R.string.mobile_error_no_internet_connection)
            } else {
                errorDefaultText
            }
        }

        QrLoginState.SUCCESS -> {
            errorText.value = ""
            isSuccessDialogShown.value = true
        }

        QrLoginState.UNKNOWN -> {
            isSuccessDialogShown.value = false
        }

        else -> Unit
    }
    // The fraction of the available size that the bottom spacer fills, which lifts the title block
    // off the screen edge.
    val bottomSpace = remember { mutableStateOf(0.1F) }
    val backCallback: () -> Unit = remember {
        { changeScreen(MobileSettingsMainCategory.Qr) }
    }

    val isPortrait = isPortrait().value
    Box(
        modifier = Modifier,
    ) {
        // Reruns whenever the orientation flips: portrait uses 0.15, so the spacer takes 15% of
        // the height, and landscape uses 0.1.
        LaunchedEffect(isPortrait) {
            bottomSpace.value = if (isPortrait) .15F else .1F
        }
        // The cast throws if the composition's context is not a ComponentActivity. onCameraStarted
        // is remembered per viewModel so the preview receives the same reference across
        // recompositions.
        PreviewViewComposable(
            appCompatActivity = LocalContext.current as ComponentActivity,
            viewModel = viewModel,
            onCameraStarted = remember(viewModel) { viewModel::changeQrState },
            errorCallback = onScanError,
        )

        // Drawn after the preview inside the Box, so the titles sit on top of the camera image at
        // the bottom centre.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TextHeadline1s24(
                modifier = Modifier
                    .fillMaxWidth(),
                text = languageProvider.translateStringRes(R.string.scan_qr),
                color = Color.White,
                textAlign = TextAlign.Center,
            )

            TextTitle1B16Regular(
                modifier = Modifier
                    .fillMaxWidth(),
                text = languageProvider.translateStringRes(R.string.to_login_on_other_device),
                color = Color.White,
                textAlign = TextAlign.Center,
            )
            // fillMaxSize(fraction) takes that fraction of both the maximum width and height the
            // Column allows.
            Spacer(modifier = Modifier.fillMaxSize(bottomSpace.value))
        }

        if (errorText.value.isNotEmpty()) {
            TextBodyB1Size16(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(bottom = appDimens.value30dp),
                text = errorText.value,
                textAlign = TextAlign.Center,
                color = androidx.compose.material3.MaterialTheme.colorScheme.error
            )
        }
    }

    // Rendered outside the Box, so it is not placed over the preview.
    if (isSuccessDialogShown.value) {
        QRSuccessDialog(isShown = isSuccessDialogShown, onCloseCallback = backCallback)
    }

    // Always enabled, so back always leaves through backCallback instead of the default back
    // handling.
    BackHandler(enabled = true, onBack = remember { { backCallback() } })
}
