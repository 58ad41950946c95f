/*
 * Keeps contentDelegate in step with a paging source. Each list emitted by linkListFlow is passed,
 * together with the bundle and its stub, through validateListForBundleStub, and the result
 * replaces the state's value.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.paging.PagingSource
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectMobileGridSource(
    source: PagingSource<out BaseIdEntity>,
    bundleItem: BundleItem,
    bundleStub: BaseIdEntity,
    contentDelegate: MutableState<ArrayList<BaseIdEntity>>,
) {
    // collectLatest cancels unfinished handling of an older list when a newer one arrives. The
    // call suspends until the flow completes.
    source.linkListFlow()
        .collectLatest { content ->
            contentDelegate.value = validateListForBundleStub(
                bundleItem, content, bundleStub
            )
        }
}
