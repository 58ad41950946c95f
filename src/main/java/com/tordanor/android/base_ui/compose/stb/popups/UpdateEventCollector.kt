/*
 * Reacts to one UI update event by closing, replacing or leaving alone the content popup held by
 * the dialog manager. Item updates close the popup when they concern the item it shows.
 * How-to-watch results build a new popup dto from the item's name, price settings, id and an
 * external id. Writes go either straight to manager.updateDialogDto or through the updateDialogDto
 * lambda, which StbContentDialogsBody forwards to the same manager method. Other event types, and
 * how-to-watch items of unlisted types, leave the popup as it is.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.runtime.State
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.content_set.PaymentMethod
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_ui.compose.UpdateEvent
import com.tordanor.android.base_ui.compose.mobile.components.popups.PartnersProductDialogDto
import com.tordanor.android.base_ui.compose.stb.PopupDto

@Suppress("IMPLICIT_CAST_TO_ANY")
internal suspend fun UpdateEventCollector(
    event: UpdateEvent,
    manager: DialogManager,
    updateDialogDto: (PopupDto?) -> Unit,
    popupData: State<PopupDto?>,
) {
    when (event) {
        is UpdateEvent.UpdateBulkDto -> if (popupData.value?.id == event.item.id) {
            manager.updateDialogDto(null)
        } else {
            // A bulk update also closes the popup when the shown id appears in the event's data.
            if ((event.data).contains(popupData.value?.id)) {
                manager.updateDialogDto(null)
            }
        }

        is UpdateEvent.UpdateItem -> if (popupData.value?.id == event.item.id) {
            // A single item update closes the popup only when it is for the item being shown.
            manager.updateDialogDto(null)
        }

        is UpdateEvent.UpdateHowToWatchResult -> {
            // Each popup takes the item's id, so later update events for that item can match it
            // and close it.
            when (val item = event.item) {
                is BundleItem -> {
                    // Bundles always take the external id of the first price setting's content
                    // set, whatever the payment method.
                    manager.updateDialogDto(
                        PopupDto(
                            name = item.name ?: "",
                            priceSettings = item.priceSettings,
                            id = item.id,
                            externalId = item.priceSettings?.firstOrNull()?.contentSet?.externalId,
                        ),
                    )
                }

                is Movie -> {
                    updateDialogDto(
                        PopupDto(
                            name = item.name,
                            priceSettings = item.priceSettings,
                            id = item.id,
                            // Per-set purchases are identified by the content set, others by the item itself
                            externalId = if (item.priceSettings.getPaymentMethod() == PaymentMethod.PER_SET) {
                                // Example: with PER_SET and a first price setting whose content
                                // set has external id X, externalId is X. An empty or null list
                                // gives null. Any other payment method uses the movie's own
                                // externalId.
                                item.priceSettings?.firstOrNull()?.contentSet?.externalId
                            } else {
                                item.externalId
                            },
                        ),
                    )
                }

                is TvShow -> {
                    // Uses the same external id rule as movies, applied to the show's own price
                    // settings.
                    updateDialogDto(
                        PopupDto(
                            name = item.name,
                            priceSettings = item.priceSettings,
                            id = item.id,
                            externalId = if (item.priceSettings.getPaymentMethod() == PaymentMethod.PER_SET) {
                                item.priceSettings?.firstOrNull()?.contentSet?.externalId
                            } else {
                                item.externalId
                            },
                        ),
                    )
                }

                is TvShowEpisode -> {
                    // The same price settings value feeds both the popup and
                    // extractExternalIdForTvShowCases, so the shown prices and the external id
                    // come from one source.
                    guessWhereTvShowPriceSettings(item).let { priceSettings ->
                        updateDialogDto(
                            PopupDto(
                                name = item.name ?: "",
                                priceSettings = priceSettings,
                                id = item.id,
                                externalId = extractExternalIdForTvShowCases(
                                    item,
                                    priceSettings,
                                ),
                            ),
                        )
                    }
                }

                is TvShowSeason -> {
                    // Seasons follow the episode path, except that the name is passed without an
                    // empty string fallback.
                    guessWhereTvShowPriceSettings(item).let { priceSettings ->
                        updateDialogDto(
                            PopupDto(
                                name = item.name,
                                priceSettings = priceSettings,
                                id = item.id,
                                externalId = extractExternalIdForTvShowCases(
                                    item,
                                    priceSettings,
                                ),
                            ),
                        )
                    }
                }

                is LiveEvent -> {
                    // Live events apply the PER_SET rule and fall back to an empty string for a
                    // null name.
                    updateDialogDto(
                        PopupDto(
                            name = item.name ?: "",
                            priceSettings = item.priceSettings,
                            id = item.id,
                            externalId = if (item.priceSettings.getPaymentMethod() == PaymentMethod.PER_SET) {
                                item.priceSettings?.firstOrNull()?.contentSet?.externalId
                            } else {
                                item.externalId
                            },
                        ),
                    )
                }

                is ChannelItem -> {
                    // Name, price settings and external id come from the wrapped channel, but the
                    // popup id is the channel item's own id.
                    updateDialogDto(
                        PopupDto(
                            name = item.channel.name ?: "",
                            priceSettings = item.channel.priceSettings,
                            id = item.id,
                            externalId = if (item.channel.priceSettings.getPaymentMethod() == PaymentMethod.PER_SET) {
                                item.channel.priceSettings?.firstOrNull()?.contentSet?.externalId
                            } else {
                                item.channel.externalId
                            },
                        ),
                    )
                }

                is PartnerProductItem -> {
                    // Partner products get their own dto type, which carries purchase info and no
                    // name.
                    updateDialogDto(
                        PartnersProductDialogDto(
                            priceSettings = item.priceSettings,
                            purchaseInfo = item.purchaseInfo,
                            externalId = item.externalId,
                            id = item.id,
                        ),
                    )
                }
            }
        }

        else -> {}
    }
}
