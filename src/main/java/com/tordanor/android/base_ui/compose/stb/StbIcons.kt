package com.tordanor.android.base_ui.compose.stb

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.Check
import androidx.compose.ui.graphics.vector.ImageVector

// The icons the set-top box rows draw: the checkmark of a picked item and the arrow of a row
// that opens a further screen.

val check: ImageVector get() = Icons.Filled.Check

val arrowForwardIos: ImageVector get() = Icons.AutoMirrored.Filled.ArrowForwardIos
