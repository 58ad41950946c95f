/*
 * Gives a grid-cell renderer with the same signature as the card renderers that draws nothing for
 * any item.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.main

import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.BaseNameEntity

internal object MobileMoviesMainEmpty {

    @Composable
    operator fun invoke(item: BaseNameEntity, index: Int) {

    }
}
