package com.tordanor.android.base_ui.compose.common

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** The screens' own background, drawn under everything else. */
fun Modifier.provideDefaultBg(): Modifier = composed { background(appColors.background.constantDark) }
