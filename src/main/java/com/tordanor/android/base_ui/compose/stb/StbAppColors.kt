package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.common.AppColors

/** The set-top box reads the same palette. */
typealias StbAppColors = AppColors
