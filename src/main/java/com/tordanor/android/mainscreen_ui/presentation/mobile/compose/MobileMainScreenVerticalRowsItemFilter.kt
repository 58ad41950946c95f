/*
 * Decides whether a clicked item is filtered, returning true when it is. Non-banner items are
 * always filtered. A BannersContentEntity first sends a banner-click analytics event. It is then
 * filtered if its resourceType is EXTERNAL, in which case its link is opened through
 * Evaluator.tryBrowser when non-null, or if its type is not one of the seven listed VOD, TV
 * channel and TV show types.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import android.content.Context
import com.moengage.pushbase.internal.Evaluator
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.getAnalyticContentTypeByBannerType
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.media.BannersType
import com.tordanor.android.base_core.domain.media.getBannerTypeByName

internal class MobileMainScreenVerticalRowsItemFilter(
    private val context: Context,
) : (BaseNameEntity, Int) -> Boolean {
    override fun invoke(item: BaseNameEntity, index: Int): Boolean {
        var isFiltered = false

        if (item is BannersContentEntity) {
            // getBannerTypeByName may give null, which leaves the analytics contentType null and
            // falls into the else branch, so the item is filtered.
            val type = getBannerTypeByName(item.contentType)
            AnalyticsEngineProvider.analyticsEngine?.onEvent(
                AnalyticsEvent.MoenBannerClick(
                    bannerPositionClick = index,
                    resourceType = item.resourceType,
                    contentType = type?.getAnalyticContentTypeByBannerType()?.moengageType,
                    redirect = item.link
                )
            )
            // The EXTERNAL check comes first, so an external banner is filtered even when its type
            // is VOD.
            if (item.resourceType == "EXTERNAL") {
                if (item.link != null) Evaluator.tryBrowser(context, item.link)
                isFiltered = true
            } else when (type) {
                BannersType.VOD_SUBCATEGORY -> {}

                BannersType.VOD,
                BannersType.VOD_CATEGORY,
                -> {}

                BannersType.TV_CHANNEL -> {}

                BannersType.TV_SHOW_CATEGORY,
                BannersType.TV_SHOW_SUBCATEGORY,
                BannersType.TV_SHOW,
                -> {}

                else -> {
                    isFiltered = true
                }
            }


        } else isFiltered = true
        return isFiltered
    }
}
