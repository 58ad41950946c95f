/*
 * Shows partner products in a vertical grid. It picks the starting item id and scroll index, and
 * sizes cards from the screen height. It then hands a remembered card renderer, together with
 * those values, to StbBaseVerticalGridNoCard. Clicking a card sends an UpdateModel action with a
 * Preview state back through onActionFunc.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import coil.util._Calls
import coil.util._FileSystems
import coil.util._Logs
import com.tordanor.android.base_core.domain.PosterOrientation
import com.tordanor.android.base_core.domain.PosterSize
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.partners_product.PartnerProductAction
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.partners_product.PartnersProductState
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByOrientationAndSize
import kotlin.reflect.KFunction1

@Composable
fun StbPartnersVerticalGrid(
    currentType: SourceDataType,
    sourceData: PagingSource<PartnerProductItem>,
    initialId: Int?,
    onActionFunc: KFunction1<PartnerProductAction, Unit>,
    headerName: String,
    onExternalKeyEvents: (KeyEvent) -> Boolean
) {
    // These are remembered without keys, so the data, starting id and index are fixed at first
    // composition and do not follow later changes to sourceData or initialId.
    val data = remember { sourceData.dataList }
    // initialId wins, else the first item's id, else 0. An empty list also falls back to 0.
    val initialSelectedId = remember { initialId ?: data?.firstOrNull()?.id ?: 0 }
    val initialSelectedIndex = remember {
        when {
            // For ids [7, 9, 12], an initialId of 9 gives index 1; an unmatched id of 5 gets -1
            // from indexOfFirst, which is coerced to 0.
            initialSelectedId == -1 || data == null -> 0
            else -> data.indexOfFirst {
                it?.id == initialSelectedId
            }.coerceAtLeast(0)
        }
    }

    // A placeholder with id -1, passed to the grid as its current item.
    val currentItem = remember { PartnerProductItem(id = -1, name = "") }
    val screenHeight = LocalConfiguration.current.screenHeightDp
    val state = rememberLazyGridState(initialSelectedIndex)
    // This call passes includeSpace false; the next call differs only in passing includeSpace
    // true.
    val internalCardSize = getStbCardSizeByOrientationAndSize(
        orientation = PosterOrientation.Horizontal,
        size = PosterSize.S,
        channelType = currentType.contentType,
        screenHeight = screenHeight,
        includeSpace = false
    )
    val totalCardSize = getStbCardSizeByOrientationAndSize(
        orientation = PosterOrientation.Horizontal,
        size = PosterSize.S,
        channelType = currentType.contentType,
        screenHeight = screenHeight,
        includeSpace = true
    )

    // The renderer is remembered once, so it keeps the card sizes, currentType and onActionFunc
    // from the first composition even if the screen height changes later; its FocusRequester and
    // Int arguments are ignored.
    val contentItem = remember {
        @Composable { item: PartnerProductItem,
                      modifier: Modifier,
                      source: MutableInteractionSource,
                      _: FocusRequester,
                      specialProvider: @Composable () -> Unit,
                      _: Int ->
            val onActionFuncState = remember {
                {
                    // Each click sends UpdateModel, pairing a Preview state of currentType with
                    // this card's item.
                    onActionFunc(
                        PartnerProductAction.UpdateModel(
                            PartnersProductState.Preview(
                                type = currentType,
                            ), item
                        )
                    )
                }
            }
            _Calls.StbPartnersExtendedCard(
                modifier = modifier,
                item = item,
                cardSize = totalCardSize,
                resultCardSize = internalCardSize,
                source = source,
                click = onActionFuncState,
                specialProvider = specialProvider
            )
        }
    }

    // The screen state is seeded with the same starting index as the grid state.
    val specialProvider = _Logs.rememberedListScreenState(initialSelectedIndex, null)
    val additionalHeaderContent = remember {
        StbPartnersListHeader.additionalContent
    }
    // The grid receives the internal card width and the total card height, while each card
    // receives both sizes whole.
    _FileSystems.StbBaseVerticalGridNoCard(
        sourceData,
        initialSelectedId,
        headerName,
        currentItem,
        state,
        contentItem,
        internalCardSize.width,
        totalCardSize.height,
        additionalHeaderContent,
        specialProvider,
        Modifier,
        onExternalKeyEvents,
        4,
        false,
        true,
        null,
        _Calls.getAppDimens().value16dp
    )
}
