/*
 * Exposes one stored composable lambda whose whole content is a Spinner call.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.Composable

@Suppress("FunctionName", "PropertyName")
object StbRootRouteContent {
    val lambda_1: @Composable () -> Unit = {
        Spinner()
    }
}
