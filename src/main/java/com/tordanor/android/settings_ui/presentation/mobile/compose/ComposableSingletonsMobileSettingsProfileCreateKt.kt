/*
 * Holds one shared composable lambda instance that draws the profile name hint from
 * MobileSettingsTexts.INSTANCE2.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

internal object ComposableSingletonsMobileSettingsProfileCreateKt {
    val lambda_1 =
        androidx.compose.runtime.internal.composableLambdaInstance(
            1170509898,
            false,
            MobileSettingsTexts.INSTANCE2,
        )
}
