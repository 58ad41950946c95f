/*
 * Runs a partner-app hand-off for a media object in a fixed order: report a PlayPartner analytics
 * event, open the partner redirect URL, then clear the dialog controller's item. The steps do not
 * depend on each other, so the dialog is cleared even when no analytics engine is set.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player

import android.content.Context
import com.moengage.pushbase.internal.Evaluator
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.entity.PartnerAppData
import com.tordanor.android.base_core.domain.media.getContentTypeByStatisticType
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogController

class MobileMoviePlayerPartnerAction(
    private val partnersData: PartnerAppData?,
    private val tordanorMediaObject: TordanorMediaObject,
    private val context: Context,
    private val dialogCrutchHelper: CrutchDialogController,
) : Function0<Unit> {
    override fun invoke() {
        // With no analytics engine registered, the event is skipped without error; a null partner
        // gives an empty partner name.
        AnalyticsEngineProvider.analyticsEngine?.let { ae ->
            ae.onEvent(
                AnalyticsEvent.PlayPartner(
                    contentType = tordanorMediaObject.mediaStatisticsType.getContentTypeByStatisticType(),
                    contentName = tordanorMediaObject.provideTitle(),
                    partner = partnersData?.providerType ?: ""
                )
            )
        }
        // Null partner data or a null URL passes an empty string to tryBrowser.
        Evaluator.tryBrowser(
            context,
            partnersData?.redirectUrl ?: ""
        )
        // Setting the item to null closes the currently shown dialog.
        dialogCrutchHelper.updateCrutchDialogItem(null)
    }
}
