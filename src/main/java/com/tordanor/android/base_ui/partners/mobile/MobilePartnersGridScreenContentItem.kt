/*
 * Sizes and draws partner grid cards: the first class works out a card size from the screen width,
 * the device type and the orientation, then draws a MobilePartnersCard, while the second draws a
 * vertical card at the size held in its State.
 */
package com.tordanor.android.base_ui.partners.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileVodVerticalCard

class MobilePartnersGridScreenContentItem(
    private val isPortrait: State<Boolean>,
) {
    @Composable
    operator fun invoke(item: PartnerProductItem, isScrolling: () -> Boolean) {
        if (AppConfigProvider.config.isPhone) {
            // On phones the card is 44.68% of the screen width with a 16:9 height; for example, a
            // 360dp screen gives about 160.8dp by 90.5dp.
            val maxWidth = LocalConfiguration.current.screenWidthDp * 0.4468f
            val size = DpSize(maxWidth.dp, (maxWidth * (9f / 16f)).dp)
            MobilePartnersCard(item, size)
        } else {
            // On tablets the width fraction depends on the orientation, and the height ratio of
            // 0.56251 is just above 9/16 in both cases.
            if (isPortrait.value) {
                val maxWidth = LocalConfiguration.current.screenWidthDp * 0.3141f
                val size = DpSize(maxWidth.dp, (maxWidth * 0.56251f).dp)
                MobilePartnersCard(item, size)
            } else {
                val maxWidth = LocalConfiguration.current.screenWidthDp * 0.31993f
                val size = DpSize(maxWidth.dp, (maxWidth * 0.56251f).dp)
                MobilePartnersCard(item, size)
            }
        }
    }

}
class MobilePartnersGridScreenContentItem2(
    private val cardSize: State<DpSize>,
) {
    @Composable
    operator fun invoke(item: BaseNameEntity, index: Int) {

            MobileVodVerticalCard(
                item,
                size = cardSize.value
            )


    }
}
