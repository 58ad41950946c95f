/*
 * Renders the partner product detail screen and the partner product list card with Jetpack
 * Compose. MobilePartnersDetailsScreenContent is the entry point: it shows either the poster
 * component with its action button or the pending-activation content, then draws a header with a
 * back action on top. The button routes a click through onMainActionFunc (sign-in or payment
 * check) or opens a dialog through the dialog manager, depending on purchase and guest state.
 * isNeedProductLabel decides whether the status label from MobilePartnerProductPayed appears above
 * the title. isTablet and isPortrait pick the layout, with larger type and wider spacing on
 * tablets.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose.partner_product

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.PosterOrientation
import com.tordanor.android.base_core.domain.PosterSize
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.isPortrait
import com.tordanor.android.base_ui.compose.common.theme.appColors
import com.tordanor.android.base_ui.compose.common.theme.appDimens
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.mobile.components.buttons.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileCarouselTransparentBG
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobilePreviewItemBgImage
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardSize
import com.tordanor.android.base_ui.compose.mobile.components.cards.getPosterSize
import com.tordanor.android.base_ui.compose.mobile.components.cards.isTablet
import com.tordanor.android.base_ui.compose.mobile.components.popups.PartnersProductDialogDto
import com.tordanor.android.base_ui.compose.mobile.components.text.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.text.TextBodyB1Size16
import com.tordanor.android.base_ui.compose.mobile.components.text.TextLabel1S14
import com.tordanor.android.base_ui.compose.mobile.components.text.TextTitle1B14Bold
import com.tordanor.android.base_ui.compose.mobile.components.text.TextTitle1B16Bold
import com.tordanor.android.base_ui.compose.mobile.components.text.TextTitle1B22Bold
import com.tordanor.android.base_ui.compose.mobile.components.text.TextTitle1B36Bold
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.payments.formRentTimeString

import kotlin.reflect.KFunction1

/**
 * Status label with a coloured stripe on the left, then either a crown icon (not purchased) or a
 * clock with the rent end time (purchased).
 */
@Composable
fun MobilePartnerProductPayed(modifier: Modifier, item: PartnerProductItem) {
    // A green stripe marks an item with purchaseInfo, and any other item gets the tertiary accent
    // start colour.
    val bgColor = if (item.purchaseInfo != null) {
        appColors.additional.green
    } else {
        appColors.accent.tertiary.startColor
    }
    // IntrinsicSize.Min makes the row only as tall as its tallest child, so the stripe's
    // fillMaxHeight matches the icon or text height instead of filling the parent.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .then(modifier)
            .background(appColors.background.constantDark),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Box(
            modifier = Modifier
                .background(bgColor)
                .width(appDimens.value4dp)
                .fillMaxHeight(),
        )
        Box(
            modifier = Modifier.padding(
                horizontal = appDimens.value12dp,
                vertical = appDimens.value8dp
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            val color = appColors.textAndIcons.primary
            // Without purchaseInfo only the tinted crown is drawn. With purchaseInfo the clock and
            // the rent end label are drawn side by side.
            if (item.purchaseInfo == null) {
                Image(
                    modifier = Modifier.height(appDimens.value13dp),
                    painter = painterResource(R.drawable.stb_ic_redesign_crown),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(color),
                )
            } else {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Image(
                        modifier = Modifier.height(appDimens.value13dp),
                        painter = painterResource(R.drawable.stb_ic_redesign_clock),
                        contentDescription = "",
                        colorFilter = ColorFilter.tint(color),
                    )
                    Spacer(modifier = Modifier.width(appDimens.value4dp))
                    val context = LocalContext.current
                    // A null rentedUntil is passed to formRentTimeString as an empty string, and a
                    // null purchaseInfo gives an empty label.
                    val label = item.purchaseInfo?.let {
                        formRentTimeString(context, it.rentedUntil ?: "")
                    } ?: ""
                    TextLabel1S14(text = label, color = appColors.textAndIcons.primary)
                }
            }
        }
    }
}

@Composable
fun MobilePartnersDetailsPosterComponent(modifier: Modifier, selectedItem: PartnerProductItem, buttonClick: () -> Unit) {
    // The label is chosen once, at first composition: purchased gives go_to_app, guest mode gives
    // sign_in_to_watch, and anything else gives how_to_watch. remember has no keys, so later
    // changes to purchase or guest state do not change it while this composable stays in
    // composition.
    val buttonRes = remember {
        if (selectedItem.purchaseInfo != null) {
            R.string.go_to_app
        } else {
            if (AppConfigProvider.config.isGuestMode()) {
                R.string.sign_in_to_watch
            } else {
                R.string.how_to_watch
            }
        }
    }

    val isTablet = isTablet()
    val isPortrait by isPortrait()
    // This is the width fraction of the title and description column. Phones use the full width,
    // tablets in landscape 41.54%, and tablets in portrait start at 66.18%.
    var modifierPartnerDesc by remember {
        mutableStateOf(
            if (isTablet) {
                if (isPortrait) {
                    Modifier
                        .fillMaxWidth(0.6618f)
                        .padding()
                } else {
                    Modifier.fillMaxWidth(0.4154f)
                }
            } else {
                Modifier.fillMaxWidth()
            },
        )
    }

    // The effect also runs when it first enters composition, not only when isPortrait changes, so
    // it replaces the initial value. A portrait tablet therefore ends at 59.472% width, e.g. about
    // 476dp on an 800dp-wide screen.
    LaunchedEffect(isPortrait) {
        modifierPartnerDesc = if (isTablet) {
            if (isPortrait) {
                Modifier
                    .fillMaxWidth(0.59472f)
                    .padding()
            } else {
                Modifier.fillMaxWidth(0.4154f)
            }
        } else {
            Modifier.fillMaxWidth()
        }
    }

    // Tablets use a fixed 280dp button and phones stretch it across the column.
    val modifierContentButton: Modifier = if (isTablet) {
        Modifier.width(appDimens.value280dp)
    } else {
        Modifier.fillMaxWidth()
    }

    // The text column is aligned to the bottom of this full-screen box, not to the poster box. The
    // poster box sits at the top with the height given by the caller's modifier.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            val constantDark = appColors.background.constantDark
            // The brush is built once with the constantDark captured at first composition. It
            // fades from fully transparent at the top to solid constantDark at the bottom.
            val gradientCap = remember {
                Brush.verticalGradient(
                    0f to constantDark.copy(alpha = 0.0f),
                    1f to constantDark,
                )
            }

            // Here the second argument is 0, while the list card passes its measured width in dp.
            MobilePreviewItemBgImage(selectedItem, 0)

            // The gradient is declared after the image, so it is drawn over it and covers the
            // whole poster box.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(gradientCap)
                    .align(Alignment.BottomCenter),
            )
        }
        // Tablets indent the text 56dp from the start and phones 16dp. Both keep 16dp at the end
        // and 56dp at the bottom.
        val startPadding = if (isTablet) appDimens.value56dp else appDimens.value16dp
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = startPadding, end = appDimens.value16dp, top = 0.dp, bottom = appDimens.value56dp)
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Column(modifier = modifierPartnerDesc, verticalArrangement = Arrangement.Top) {
                if (isTablet) {
                    // The status label is shown only when isNeedProductLabel returns true, with
                    // 32dp below it on tablets.
                    if (isNeedProductLabel(selectedItem)) {
                        MobilePartnerProductPayed(modifier = Modifier, item = selectedItem)
                        Spacer(modifier = Modifier.height(appDimens.value32dp))
                    }
                    TextTitle1B36Bold(
                        color = appColors.textAndIcons.primary,
                        text = selectedItem.name ?: "",
                        maxLines = 2,
                        textAlign = TextAlign.Left,
                    )
                    Spacer(modifier = Modifier.height(appDimens.value12dp))
                    TextBodyB1Size16(
                        text = selectedItem.description ?: "",
                        color = appColors.textAndIcons.constantLight,
                        maxLines = 3,
                    )
                    Spacer(modifier = Modifier.height(appDimens.value24dp))
                    // buttonRes stays fixed, but it is translated through the current localizator
                    // on each composition.
                    val buttonText = LocalAppLocalizator.current.translateStringRes(buttonRes)
                    // A click first runs the caller's action and then reports an activation
                    // analytics event with the product name, or "" when the name is null. When no
                    // analytics engine is set, only the action runs.
                    BaseMobileButton(
                        modifier = modifierContentButton,
                        text = buttonText,
                        onClick = {
                            buttonClick()
                            AnalyticsEngineProvider.analyticsEngine?.onEvent(
                                AnalyticsEvent.MoenAppPartnerActivate(selectedItem.name ?: "")
                            )
                        },
                    )
                    Spacer(modifier = Modifier.height(appDimens.value56dp))
                } else {
                    // The phone branch mirrors the tablet branch with smaller type (22 and 14
                    // instead of 36 and 16), 24dp after the label and 8dp between title and
                    // description.
                    if (isNeedProductLabel(selectedItem)) {
                        MobilePartnerProductPayed(modifier = Modifier, item = selectedItem)
                        Spacer(modifier = Modifier.height(appDimens.value24dp))
                    }
                    TextTitle1B22Bold(
                        color = appColors.textAndIcons.primary,
                        text = selectedItem.name ?: "",
                        maxLines = 2,
                        textAlign = TextAlign.Left,
                    )
                    Spacer(modifier = Modifier.height(appDimens.value8dp))
                    TextBodyB1Size14(
                        text = selectedItem.description ?: "",
                        color = appColors.textAndIcons.constantLight,
                        maxLines = 3,
                    )
                    Spacer(modifier = Modifier.height(appDimens.value24dp))
                    val buttonText = LocalAppLocalizator.current.translateStringRes(buttonRes)
                    BaseMobileButton(
                        modifier = modifierContentButton,
                        text = buttonText,
                        onClick = {
                            buttonClick()
                            AnalyticsEngineProvider.analyticsEngine?.onEvent(
                                AnalyticsEvent.MoenAppPartnerActivate(selectedItem.name ?: "")
                            )
                        },
                    )
                    Spacer(modifier = Modifier.height(appDimens.value26dp))
                }
            }
        }
    }
}

/**
 * Detail screen entry point. onMainActionFunc receives the navigation, sign-in and payment actions
 * raised here.
 */
@Composable
fun MobilePartnersDetailsScreenContent(
    onMainActionFunc: KFunction1<Action, Unit>,
    item: PartnerProductItem,
) {
    // The dialog manager is read during composition because a CompositionLocal cannot be read
    // inside the click lambda.
    val dialogManager = LocalDialogManager.current
    val posterSize = getPosterSize()

    // This lambda always returns 0f and is passed to MobileBaseHeaderPart as its third argument.
    val isBgVisiblePercent = remember { { 0f } }

    // remember has no keys, so this lambda keeps the item and onMainActionFunc from the first
    // composition.
    val buttonClick = remember {
        {
            // The lambda routes on purchase state. Not purchased and in guest mode sends
            // SignRegAction. Not purchased and signed in sends CheckPaymentStateAction carrying
            // the item.
            if (item.purchaseInfo == null) {
                if (AppConfigProvider.config.isGuestMode()) {
                    onMainActionFunc(BrainAction.SignRegAction)
                } else {
                    onMainActionFunc.invoke(
                        CommonAction.CheckPaymentStateAction(
                            partnerProductItem = item,
                        ),
                    )
                }
            } else {
                // A purchased item opens a dialog built from its purchaseInfo, externalId and
                // priceSettings, handed to the dialog manager.
                val dialogDto = PartnersProductDialogDto(
                    item.purchaseInfo,
                    item.externalId,
                    item.priceSettings,
                )

                dialogManager.updateDialogDto(dialogDto)
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The poster is shown for any unpurchased item and for purchased items whose isActive is
        // true or null. Only a purchased item with isActive == false gets the pending-activation
        // content; for example, purchaseInfo set with isActive null still shows the poster.
        if (item.purchaseInfo == null || item.isActive != false) {
            MobilePartnersDetailsPosterComponent(
                modifier = Modifier
                    .height(posterSize.height.dp)
                    .fillMaxWidth(),
                selectedItem = item,
                buttonClick = buttonClick,
            )
        } else {
            MobilePartnersInactiveContent(
                modifier = Modifier
                    .height(posterSize.height.dp)
                    .fillMaxWidth(),
                selectedItem = item,
            )
        }

        // The header is declared last in the Box, so it draws above either content, and its back
        // click sends BrainAction.BackAction.
        val onBack = remember { { onMainActionFunc(BrainAction.BackAction) } }
        MobileBaseHeaderPart(title = "", onClick = onBack, isBgVisiblePercent)
    }
}

/**
 * Pending-activation screen: the same poster background and gradient as the poster component, with
 * a fixed localized header and description and no action button.
 */
@Composable
fun MobilePartnersInactiveContent(modifier: Modifier, selectedItem: PartnerProductItem) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            val constantDark = appColors.background.constantDark
            val gradientCap = remember {
                Brush.verticalGradient(
                    0f to constantDark.copy(alpha = 0.0f),
                    1f to constantDark,
                )
            }

            MobilePreviewItemBgImage(selectedItem, 0)

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(gradientCap)
                    .align(Alignment.BottomCenter),
            )
        }

        val isTablet = isTablet()
        val isPortrait by isPortrait()
        val startPadding = if (isTablet) appDimens.value56dp else appDimens.value16dp
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = startPadding, end = appDimens.value16dp, top = 0.dp, bottom = appDimens.value56dp)
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // remember has no keys, so the fraction picked at first composition is kept
            // afterwards: 59.472% on portrait tablets, 41.54% on landscape tablets, full width on
            // phones.
            val modifierPartnerDesc: Modifier = remember {
                if (isTablet) {
                    if (isPortrait) {
                        Modifier
                            .fillMaxWidth(0.59472f)
                            .padding()
                    } else {
                        Modifier.fillMaxWidth(0.4154f)
                    }
                } else {
                    Modifier.fillMaxWidth()
                }
            }

            Column(modifier = modifierPartnerDesc) {
                if (isTablet) {
                    TextTitle1B36Bold(
                        color = appColors.textAndIcons.primary,
                        text = LocalAppLocalizator.current.translateStringRes(R.string.pending_activation_header),
                        maxLines = 2,
                        textAlign = TextAlign.Left,
                    )
                    Spacer(modifier = Modifier.height(appDimens.value12dp))
                    // On tablets the description is capped at 5 lines, while the narrower phone
                    // branch below allows 7.
                    TextBodyB1Size16(
                        text = LocalAppLocalizator.current.translateStringRes(R.string.pending_activation_description),
                        color = appColors.textAndIcons.secondary,
                        maxLines = 5,
                    )
                    Spacer(modifier = Modifier.height(appDimens.value56dp))
                } else {
                    TextTitle1B22Bold(
                        color = appColors.textAndIcons.primary,
                        text = LocalAppLocalizator.current.translateStringRes(R.string.pending_activation_header),
                        maxLines = 2,
                        textAlign = TextAlign.Left,
                    )
                    Spacer(modifier = Modifier.height(appDimens.value8dp))
                    TextBodyB1Size14(
                        text = LocalAppLocalizator.current.translateStringRes(R.string.pending_activation_description),
                        color = appColors.textAndIcons.secondary,
                        maxLines = 7,
                    )
                    Spacer(modifier = Modifier.height(appDimens.value26dp))
                }
            }
        }
    }
}

/**
 * List card: a rounded image area with a scrolling overlay, and the product name below it.
 */
@Composable
fun MobilePartnersProductCard(
    item: PartnerProductItem,
    isScrolling: () -> Boolean,
    posterSize: PosterSize,
    orientation: PosterOrientation,
) {
    // Overlay shown over the card image while the list scrolls
    val transparentBg = remember {
        // The composable lambda is created once. isScrolling is handed on as a function, so its
        // value is read inside the overlay rather than here.
        @Composable {
            MobileCarouselTransparentBG(text = "", onLongClick = {}, isScrolling = isScrolling)
        }
    }
    // The card size comes from the poster size and orientation for
    // CustomContentType.PartnerProduct. Only its height is used below, and the width fills the
    // parent.
    val cardMobileSize = getMobileCardSize(posterSize, orientation, CustomContentType.PartnerProduct, false)
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // BoxWithConstraints exposes the measured maxWidth. The clip rounds the corners of both
        // the image and the overlay by 8dp.
        BoxWithConstraints(
            modifier = Modifier
                .height(cardMobileSize.value.height)
                .fillMaxWidth()
                .clip(RoundedCornerShape(appDimens.value8dp)),
        ) {
            // maxWidth.value is the width in dp as a float, truncated to an Int, so 156.7dp
            // becomes 156.
            MobilePreviewItemBgImage(item, this@BoxWithConstraints.maxWidth.value.toInt())
            // The overlay is called after the image, so it is drawn on top of it.
            transparentBg()
        }
        // Tablets use a 16 bold title and phones a 14 bold title. Both are capped at two lines
        // with an ellipsis, and a null name shows as empty.
        if (isTablet()) {
            TextTitle1B16Bold(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(start = appDimens.value4dp, top = appDimens.value8dp, end = appDimens.value4dp),
                text = item.name ?: "",
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        } else {
            TextTitle1B14Bold(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(start = appDimens.value4dp, top = appDimens.value8dp, end = appDimens.value4dp),
                text = item.name ?: "",
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }

        Spacer(modifier = Modifier.height(appDimens.value2dp))
    }
}

/**
 * The result reduces to two cases: isActive == true with isFree not true, or isActive == false
 * with no purchaseInfo. isActive == null always gives false, and priceSettings never changes the
 * result. For example, purchased with isActive true gives true, isFree true with isActive true
 * gives false, and purchased with isActive false gives false.
 */
fun isNeedProductLabel(item: PartnerProductItem) = !(item.isFree == true && item.isActive == true)
        && !(item.purchaseInfo != null && item.isActive == false)
        && (
        (item.purchaseInfo != null && item.isActive == true)
                || (item.priceSettings != null && item.isActive == false)
                || (item.purchaseInfo != null && item.isActive == true)
                || (item.purchaseInfo == null && item.isActive == true)
                || (item.purchaseInfo == null && item.isActive == false)
        )
