/*
 * Stores the shopping cart token from the app config in linkToken. It then suspends while it
 * collects UI update events and passes each one to UpdateEventCollector. It returns only when the
 * flow ends or its coroutine is cancelled.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.stb.PopupDto
import kotlinx.coroutines.flow.collectLatest

internal suspend fun LinkTokenLoader(
    updater: UiUpdater,
    linkToken: MutableState<String?>,
    manager: DialogManager,
    updateDialogDto: (PopupDto?) -> Unit,
    popupData: State<PopupDto?>,
) {
    val config = AppConfigProvider.getConfig()
    linkToken.value = config.getShoppingCartToken()

    // collectLatest cancels the handling of an event that is still running when a newer event
    // arrives.
    updater.updatedItemFlow.collectLatest { event ->
        UpdateEventCollector(event, manager, updateDialogDto, popupData)
    }
}
