/*
 * Builds the per-index content lambda for a lazy grid of catchup channels, drawing each catchup as
 * a TV Card that contains a channel square card. Each item registers an integer counter in the
 * shared updatersMap under its channel id and removes it when the item leaves composition. The
 * counter is part of the key wrapping the square card, so changing the counter recreates that
 * card. Clicks go to itemClick, and key events go to a handler built from the nav bar and the
 * item's focus requester. Highlighting compares resultSelectedId with the catchup id.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.CardScale
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import kotlinx.collections.immutable.PersistentList

/**
 * The lambda reads items[index], so the index must lie within items or the lookup throws.
 */
internal fun stbCatchupsChannelGridItem(
    items: PersistentList<Catchup>,
    navBar: NavBarController,
    resultSelectedId: Int?,
    updatersMap: MutableScatterMap<Int, MutableIntState>,
    itemClick: (Catchup) -> Unit,
    isInitialFocusEnable: Boolean,
    screenStateListener: StbBaseListScreenStateListener,
): @Composable LazyGridItemScope.(Int) -> Unit = { index ->
    val catchup: Catchup = items[index]
    val stateValue: MutableIntState? = remember {
        // A channel id of -1 gets no counter and is never added to updatersMap. Its key then ends
        // with the text "null".
        if (catchup.catchupChannel.id != -1) {
            mutableIntStateOf(0).also { updatersMap[catchup.catchupChannel.id] = it }
        } else {
            null
        }
    }
    DisposableEffect(key1 = Unit, effect = {
        onDispose {
            // This runs once, when the item leaves composition. For id -1 it removes a key that
            // was never added.
            updatersMap.remove(catchup.catchupChannel.id)
        }
    })
    val sourceItem: MutableInteractionSource = remember { MutableInteractionSource() }
    val requester: FocusRequester = remember { FocusRequester() }
    val key = "${catchup.catchupChannel.id}${stateValue?.intValue}"

    val modifier = Modifier
        .width(appDimens.value160dp)
        .height(appDimens.value140dp)
        .focusRequester(requester)
        .onKeyEvent(remember(navBar) { channelItemKeyHandler(navBar, requester) })
    Card(
        onClick = remember { {
            // This remember has no keys, so the lambda keeps the catchup and itemClick from the
            // first composition, even if later recompositions pass new ones.
            itemClick(catchup)
        } },
        modifier = modifier,
        scale = CardScale.None,
        shape = CardDefaults.shape(shape = RoundedCornerShape(appDimens.value4dp)),
        colors = CardDefaults.colors(
            containerColor = if (resultSelectedId == null || resultSelectedId != catchup.id) appColors.surface.dark3 else appColors.surface.dark,
            contentColor = appColors.textAndIcons.primary,
            focusedContainerColor = appColors.surface.dark2,
            focusedContentColor = appColors.textAndIcons.primary,
            pressedContentColor = appColors.textAndIcons.primary,
        ),
        interactionSource = sourceItem,
        onLongClick = null,
        border = CardDefaults.border(
            border = Border.None,
            focusedBorder = Border.None,
            pressedBorder = Border.None,
        ),
        content = {
            screenStateListener.StbGridSelectedProvider(
                currentItemIndex = index,
                requester = requester,
                resultSelectedId = resultSelectedId,
                thisItemId = catchup.id,
                sourceItem = sourceItem,
                isInPipMode = false,
                isInSettingsMode = !isInitialFocusEnable,
                false,
            )
            key(key) {
                // The card gets the same sourceItem as the surrounding Card, so both use one
                // interaction stream.
                StbChannelSquareCard(
                    channelName = catchup.catchupChannel.name,
                    channelLogo = catchup.catchupChannel.logoUrl,
                    isBlocked = catchup.catchupChannel.isBlockedByAcl,
                    isLocked = catchup.catchupChannel.locked,
                    purchaseInfo = catchup.catchupChannel.purchaseInfo,
                    isFree = catchup.catchupChannel.free,
                    channelNumber = catchup.catchupChannel.number,
                    sourceItem = sourceItem,
                    id = catchup.catchupChannel.id,
                )
            }
        },
    )
}
