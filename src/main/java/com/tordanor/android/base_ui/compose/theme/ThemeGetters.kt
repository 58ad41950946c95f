/*
 * Function forms of the theme values, each reading its composition local where it is called.
 */
package com.tordanor.android.base_ui.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.tordanor.android.base_ui.compose.common.AppColors
import com.tordanor.android.base_ui.compose.common.AppDimens
import com.tordanor.android.base_ui.compose.common.LocalAppColors
import com.tordanor.android.base_ui.compose.common.LocalAppDimens

/**
 * Must be called from composition.
 */
@Composable
@ReadOnlyComposable
fun getAppColors(): AppColors = LocalAppColors.current

/**
 * Reads the dimensions, the same way.
 */
@Composable
@ReadOnlyComposable
fun getAppDimens(): AppDimens = LocalAppDimens.current
