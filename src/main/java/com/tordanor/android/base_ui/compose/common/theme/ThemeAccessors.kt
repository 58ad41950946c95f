package com.tordanor.android.base_ui.compose.common.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.tordanor.android.base_ui.compose.common.AppColors
import com.tordanor.android.base_ui.compose.common.AppDimens
import com.tordanor.android.base_ui.compose.common.LocalAppColors
import com.tordanor.android.base_ui.compose.common.LocalAppDimens

// The theme accessors under the package some screens import them from; they read the same locals
// as com.tordanor.android.base_ui.compose.common.

val appColors: AppColors
    @Composable @ReadOnlyComposable get() = LocalAppColors.current

val appDimens: AppDimens
    @Composable @ReadOnlyComposable get() = LocalAppDimens.current
