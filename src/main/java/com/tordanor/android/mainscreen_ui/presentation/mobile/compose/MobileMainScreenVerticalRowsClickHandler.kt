/*
 * Handles a tap on a main-screen row item: it logs two analytics events and then either opens a
 * dialog through DialogManager or runs onMainActionFunc with the item's Action. The checks run in
 * a fixed order: locked, blocked by ACL, available, then channel outside guest mode. An item that
 * is both locked and blocked therefore shows only the locked dialog.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import coil.util._Contexts
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_core.domain.content_set.PaymentMethod
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.RowItemClickData
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import kotlin.reflect.KFunction1

internal class MobileMainScreenVerticalRowsClickHandler(
    private val dialogManager: DialogManager,
    private val onMainActionFunc: KFunction1<Action, Unit>,
) : (RowItemClickData) -> Unit {

    override fun invoke(data: RowItemClickData) {
        // Both events go through the optional analyticsEngine and are skipped when it is null; the
        // page-view event is sent on every click, before the shelf click.
        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            AnalyticsEvent.PageView(
                pageType = AnalyticsScreenType.HOMEPAGE,
            )
        )
        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            AnalyticsEvent.MoenShelfClick(
                shelfName = data.type.defaultName,
                positionClick = data.index.toString(),
                title = data.name,
            )
        )
        val item = data.item

        // The locked dialog runs the main action only from its onConfirm callback.
        if (data.isLocked) {
            dialogManager.updateDialogDto(
                LockedVodDialogDto(
                    item,
                    onConfirm = { onMainActionFunc(data.action) },
                )
            )
        } else if (data.isBlockedAcl) dialogManager.updateDialogDto(
            PopupDto(name = data.name ?: "", priceSettings = data.priceSettings, isBlockedByAcl = true, id = item.id)
        ) else if (data.isContentAvailable) {
            onMainActionFunc(data.action)
        } else if (item is ChannelItem && !AppConfigProvider.config.isGuestMode) {
            // PER_SET pricing takes the external id of the first price setting's content set,
            // giving null when priceSettings is null or empty; any other method uses the channel's
            // own externalId.
            val set: String? = when (_Contexts.getPaymentMethod(item.channel.priceSettings)) {
                PaymentMethod.PER_SET -> item.channel.priceSettings?.firstOrNull()?.contentSet?.externalId
                else -> item.channel.externalId
            }
            dialogManager.updateDialogDto(
                PopupDto(
                    name = data.name ?: "",
                    priceSettings = data.priceSettings,
                    isBlockedByAcl = false,
                    id = item.id,
                    externalId = set,
                )
            )
        } else {
            onMainActionFunc(data.action)
        }
    }
}
