/*
 * Two thin composable adapters that forward their arguments unchanged, under the target's
 * parameter names. One targets StbBaseDetailsGrid and the other targets
 * StbVodDetailsScreenHorizontalGridContent. Both map entity to stubEvent, state to listState,
 * requester to gridFocusRequester and engine to fakeFocusState.
 */
package com.tordanor.android.base_ui.compose.stb.base_details_screen

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.paging.PagingSource

/**
 * The entity becomes stubEvent, which the page composable in this package shows in place of any
 * item that is still null.
 */
@Composable
internal fun StbBaseDetailsGridCall(
    entity: BaseNameEntity,
    state: PagerState,
    source: PagingSource<BaseNameEntity>,
    engine: StbFakeFocusEngine,
    requester: FocusRequester,
    cardContent: @Composable (item: BaseNameEntity, index: Int) -> Unit,
    additionalKeyHandler: (KeyEvent) -> Boolean,
) {
    StbBaseDetailsGrid(
        listState = state,
        gridFocusRequester = requester,
        stubEvent = entity,
        source = source,
        fakeFocusState = engine,
        additionalKeyHandler = additionalKeyHandler,
        cardContent = cardContent,
    )
}

/**
 * Forwards exactly as the function above does; only the target composable differs.
 */
@Composable
internal fun StbVodDetailsScreenHorizontalGridContentCall(
    entity: BaseNameEntity,
    state: PagerState,
    source: PagingSource<BaseNameEntity>,
    engine: StbFakeFocusEngine,
    requester: FocusRequester,
    cardContent: @Composable (item: BaseNameEntity, index: Int) -> Unit,
    additionalKeyHandler: (KeyEvent) -> Boolean,
) {
    StbVodDetailsScreenHorizontalGridContent(
        listState = state,
        gridFocusRequester = requester,
        stubEvent = entity,
        source = source,
        fakeFocusState = engine,
        additionalKeyHandler = additionalKeyHandler,
        cardContent = cardContent,
    )
}
