/*
 * Wraps three content lambdas from MobileSettingsOkLabels and MobileSettingsTexts as shared
 * composable lambda instances, built once when this object is first accessed.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

internal object ComposableSingletonsMobileSettingsQRScreenKt {
    /**
     * Row-scoped OK label colored with the tertiary accent start color.
     */
    val lambda_1 =
        androidx.compose.runtime.internal.composableLambdaInstance(
            2018714011,
            false,
            MobileSettingsOkLabels.INSTANCE1,
        )
    /**
     * Title and then message text of the scan success dialog.
     */
    val lambda_2 =
        androidx.compose.runtime.internal.composableLambdaInstance(
            980369954,
            false,
            MobileSettingsTexts.INSTANCE3,
        )
    val lambda_3 =
        androidx.compose.runtime.internal.composableLambdaInstance(
            1682304547,
            false,
            MobileSettingsTexts.INSTANCE4,
        )
}
