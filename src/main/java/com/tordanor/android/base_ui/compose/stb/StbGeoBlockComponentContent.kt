/*
 * When invoked, chooses one of several composables from classId and passes each the same modifier
 * and item name.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.mobile.components.MobilePaymentStateContent
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbAgeRatingBadge
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.details.StbVodBgImageTrailer

class StbGeoBlockComponentContent(
    private val modifier: Modifier,
    private val itemName: String,
    private val classId: Int
) {
    @Composable
    operator fun invoke() {
        // Values 0 through 3 pick the listed components; any other value, including a negative
        // one, falls through to StbVodBgImageTrailer.
        when (classId) {
            0 -> StbGeoBlockComponent(modifier, itemName)
            1 -> MobilePaymentStateContent(modifier, itemName)
            2 -> StbPaymentStateContent(modifier, itemName)
            3 -> StbAgeRatingBadge(modifier, itemName)
            else -> StbVodBgImageTrailer(modifier, itemName)
        }
    }
}
