package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.PosterOrientation
import com.tordanor.android.base_core.domain.PosterSize

/** The size of a small wide card (bundle cards of a grid), following the screen's width. */
@Composable
fun getSmallHorizontalCardSize(): DpSize = getMobileCardSize(PosterSize.S, PosterOrientation.Horizontal, null).value
