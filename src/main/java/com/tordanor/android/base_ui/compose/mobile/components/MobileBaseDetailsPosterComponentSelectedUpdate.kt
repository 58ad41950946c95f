/*
 * Effect body that waits one frame and then asks the UI updater to reconcile the selected key
 * state with the given item. The item is identified by its runtime class and its id.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.awaitFrame

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.handleEventForAnySingle

class MobileBaseDetailsPosterComponentSelectedUpdate (
    private val selectedKey: MutableIntState,
    private val selectedItem: BaseNameEntity,
    private val updater: UiUpdater
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {

        // Suspends until the next frame, so the update runs after the current frame instead of
        // immediately on launch.
        awaitFrame()
        // Class.toString yields "class " followed by the full class name, so the passed string
        // includes that prefix.
        updater.handleEventForAnySingle(
            state = selectedKey,
            classValue = selectedItem::class.java.toString(),
            id = selectedItem.id,
        )

    }
}
