/*
 * Renders a movies-main grid cell as a category card, taking the background from getCategoryBgId
 * with the cell index, so the same position always gets the same background.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.main

import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.getCategoryBgId
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileCategoryCardNew

internal object MobileMoviesMainCategoryCard {

    @Composable
    operator fun invoke(item: BaseNameEntity, index: Int) {
        MobileCategoryCardNew(
            backgroundColor = getCategoryBgId(index),
            title = item.name ?: ""
        )
    }
}
