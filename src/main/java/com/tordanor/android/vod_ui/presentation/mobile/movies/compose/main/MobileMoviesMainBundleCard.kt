/*
 * Renders a movies-main grid cell as a bundle card when the entity is a BundleItem; any other
 * BaseNameEntity subtype produces no composable output, leaving the cell blank.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.main

import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBundleCard

internal object MobileMoviesMainBundleCard {

    @Composable
    operator fun invoke(item: BaseNameEntity, index: Int) {
        if (item is BundleItem) {
            MobileBundleCard(item = item, index = index)
        }
    }
}
