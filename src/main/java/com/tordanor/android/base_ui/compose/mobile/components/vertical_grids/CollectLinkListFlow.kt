/*
 * Keeps content equal to the newest list emitted by the source's linkListFlow, suspending until
 * that flow ends or the calling coroutine is cancelled.
 */
package com.tordanor.android.base_ui.compose.mobile.components.vertical_grids

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.paging.PagingSource
import kotlinx.coroutines.flow.collectLatest

suspend fun collectLinkListFlow(modelGetLinkList: PagingSource<out BaseIdEntity>, content: MutableState<List<BaseIdEntity>>) {
    modelGetLinkList.linkListFlow().collectLatest {
        content.value = it
    }
}
