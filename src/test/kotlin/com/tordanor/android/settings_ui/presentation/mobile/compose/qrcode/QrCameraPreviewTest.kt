/*
 * Checks the QR camera path without the full settings screen. PreviewViewComposable is placed
 * straight into a bare ComponentActivity, and a code is fed in through QrCameraDevice. The test
 * then follows the use case's qrCameraState from Started to ScanSuccess, and the view model's
 * qrLoginState as it leaves UNKNOWN. The view model's onCreateLogic is called before the content
 * is set.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose.qrcode

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.tordanor.android.settings_core.SettingsModel
import com.tordanor.android.settings_core.RecordingPrefs
import com.tordanor.android.settings_core.signedInUseCase
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.mobile.QrLoginState
import com.tordanor.android.settings_ui.presenter.di.SettingsPresenterImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.tordanor.android.settings_ui.presentation.SettingsScreenRig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class QrCameraPreviewTest {
    /**
     * Each round idles the main looper so posted work runs, then reads the value and returns the
     * first one that meets the condition. After 10 s it fails, naming the last value. The 20 ms
     * sleep gives work on other threads time to progress.
     */
    private fun <T> await(read: () -> T, condition: (T) -> Boolean): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            val value = read()
            if (condition(value)) return value
            check(System.currentTimeMillis() < deadline) { "stayed $value" }
            Thread.sleep(20)
        }
    }

    @Test
    fun aCodeShownToTheCameraReachesTheSettingsUseCase() = runBlocking {
        val prefs = RecordingPrefs()
        val useCase = signedInUseCase(prefs, "demo", "demo1234", isTvBox = false)
        val viewModel = MobileSettingsViewModel(useCase, SettingsPresenterImpl(useCase, null), useCase.masterBrain)
        viewModel.onCreateLogic()
        SettingsScreenRig.unstickComposeDispatcher()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The view model's changeQrState is the callback for camera state changes; errors are
        // ignored.
        activity.setContent { PreviewViewComposable(activity, viewModel, viewModel::changeQrState, errorCallback = {}) }

        await({ useCase.qrCameraState.value }) { it == SettingsModel.QrCameraState.Started }
        // Unlike the phone screen test, the code is offered once, right after Started, and must be
        // accepted on that first call.
        assertTrue(QrCameraDevice.show("device-code-7"))
        await({ useCase.qrCameraState.value }) { it == SettingsModel.QrCameraState.ScanSuccess("device-code-7") }
        // The backend stand-in signs the other device in; the settings screen shows it.
        val model = await({ viewModel.currentUiModel }) { it.qrLoginState != QrLoginState.UNKNOWN }
        // Any state other than UNKNOWN ends the wait, so a failure state is reported here rather
        // than waited on.
        assertEquals(QrLoginState.SUCCESS, model.qrLoginState)
    }
}
