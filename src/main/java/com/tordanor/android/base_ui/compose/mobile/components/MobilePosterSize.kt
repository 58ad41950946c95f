package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalConfiguration
import com.tordanor.android.base_ui.compose.common.runComposable

/**
 * The size in dp of the big poster at the top of a details or home screen: the screen's width at
 * 16:9, but never taller than 60% of the screen, so landscape tablets keep room for the rows.
 */
@Composable
fun getPosterSize(): Size {
    val configuration = LocalConfiguration.current
    val width = configuration.screenWidthDp.toFloat()
    val height = minOf(width * 9f / 16f, configuration.screenHeightDp * 0.6f)
    return Size(width, height)
}

/** Composer-level form of [getPosterSize]. */
fun getPosterSize(composer: Composer): Size {
    var size = Size.Zero
    runComposable(composer) { size = getPosterSize() }
    return size
}
