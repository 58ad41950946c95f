/*
 * Turns a click on a stb home row item into an action or a dialog. A channel's id, lock, ACL, free
 * and purchase data go through channelGate, and the gate it returns picks exactly one outcome: a
 * PIN, ACL, guest or paid popup, or, for OPEN, a SelectAction that plays the channel while staying
 * on the home. Movies go straight to a movie details action. Shows, partner products and live
 * events are wrapped in SelectAction, so the home records the row and item before the main frame
 * navigates. Banners reuse the phone's filter and bannerAction, and a row's see-all is chosen from
 * its first loaded item.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose

import android.content.Context
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.content_set.PaymentMethod
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.partners_product.PartnerProductAction
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.partners_product.PartnersProductState
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.StbGuestPaidPopupDto
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsSubAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieSeeAllSubAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.mainscreen_core.MainScreenAction
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.MobileMainScreenVerticalRowsItemFilter
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.bannerAction
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_core.TvAction
import com.tordanor.android.tv_core.channelGate

/**
 * A home row item picked on the stb: a channel passes the lock, ACL and payment gates (a popup
 * for the first that holds), then plays; movies, shows, live events and partner products open their details; banners as below.
 */
internal class StbMainScreenItemClick(
    private val dialogManager: DialogManager,
    private val onAction: (Action) -> Unit,
) : (BaseNameEntity, SourceDataType) -> Unit {

    /**
     * Item types not matched below fall through the when, so clicking them does nothing.
     */
    override fun invoke(item: BaseNameEntity, type: SourceDataType) {
        when (item) {
            is ChannelItem -> {
                val channel = item.channel
                // Built before the gate check so the PIN confirm and the OPEN branch send the same
                // action: PlayChannel goes to the TV feature while navigation stays on HOME.
                val action = MainScreenAction.SelectAction(type, item, TvAction.PlayChannel(item), NavigationItems.HOME)
                when (channelGate(channel.id, channel.locked, channel.isBlockedByAcl, channel.free, channel.purchaseInfo)) {
                    // The channel plays only from the dialog's confirm callback; dismissing the
                    // PIN dialog sends nothing.
                    ChannelGate.PIN -> dialogManager.updateDialogDto(LockedVodDialogDto(item, onConfirm = { onAction(action) }))
                    // The ACL popup carries the price settings and is flagged as blocked by ACL,
                    // but gets no externalId, unlike the PAID popup.
                    ChannelGate.ACL -> dialogManager.updateDialogDto(
                        PopupDto(name = item.name, priceSettings = channel.priceSettings, isBlockedByAcl = true, id = item.id)
                    )
                    // A guest gets a popup whose button sends SignRegAction instead of playing the
                    // channel.
                    ChannelGate.GUEST -> dialogManager.updateDialogDto(StbGuestPaidPopupDto(item.name) { onAction(BrainAction.SignRegAction) })
                    // The paid popup needs an externalId that identifies what to buy, chosen below
                    // from the payment method of the first price setting.
                    ChannelGate.PAID -> dialogManager.updateDialogDto(
                        PopupDto(
                            name = item.name,
                            priceSettings = channel.priceSettings,
                            id = item.id,
                            // Per-set pricing is bought through the first price setting's content set.
                            externalId = if (channel.priceSettings?.firstOrNull()?.paymentMethod == PaymentMethod.PER_SET) {
                                // Only when the first price setting's method is PER_SET; with null
                                // or empty priceSettings the comparison is null == PER_SET, which
                                // is false, so the channel's own externalId is used.
                                channel.priceSettings?.firstOrNull()?.contentSet?.externalId
                            } else {
                                // For any other payment method, or with no price settings, the
                                // channel itself is what is bought.
                                channel.externalId
                            },
                        )
                    )
                    // No gate applies, so the play action is sent at once with no dialog.
                    ChannelGate.OPEN -> onAction(action)
                }
            }
            is Movie -> onAction(formMovieDetailsSubAction(item, null, NavigationItems.HOME, type))
            is TvShow -> onAction(
                MainScreenAction.SelectAction(type, item, formTvShowDetailsAction(item, NavigationItems.HOME, type), NavigationItems.TV_SHOW)
            )
            is PartnerProductItem -> onAction(
                MainScreenAction.SelectAction(
                    type, item, PartnerProductAction.UpdateModel(PartnersProductState.Preview(type), item), NavigationItems.PARTNER_PRODUCT,
                )
            )
            is LiveEvent -> onAction(
                MainScreenAction.SelectAction(
                    type, item, LiveEventsAction.UpdateModelAction(item, LiveEventsState.Preview(type), NavigationItems.HOME, false), NavigationItems.LIVE_EVENTS_MAIN,
                )
            )
        }
    }

    /** The [index]th banner of its row, as on the phone: an external one opens its link in the browser, an internal one what it shows. */
    fun banner(context: Context, item: BannersContentEntity, index: Int, type: SourceDataType) {
        // A true result means the filter has handled the click (an external banner opened in the
        // browser), so no second action is sent. In a row that is not a banner row the safe cast
        // gives null and nothing is sent either.
        if (MobileMainScreenVerticalRowsItemFilter(context)(item, index)) return
        (type as? CustomSourceType.CustomBannerType)?.let { bannerAction(item, NavigationItems.HOME, it) }?.let(onAction)
    }
}

/** A row's see-all: movie and TV-show rows open their full list. */
internal fun stbSeeAllAction(type: SourceDataType, rowItems: List<BaseNameEntity?>): Action? =
    when (rowItems.firstOrNull { it != null }) {
        is Movie -> formMovieSeeAllSubAction(NavigationItems.HOME, type, null)
        is TvShow -> MainScreenAction.SelectAction(
            type,
            null,
            TvShowAction.UpdateModelAction(TvShowModel.GlobalTvShowModelState.List(type), null, null, null, NavigationItems.HOME, false, false),
            NavigationItems.TV_SHOW,
        )
        else -> null
    }
