package com.tordanor.android.base_ui.compose

import com.tordanor.android.base_core.domain.BaseIdEntity

/**
 * An item change that screens redraw for, posted on [UiUpdater.updatedItemFlow]. The kinds are
 * the classes beside this one; collectors name them as UpdateEvent.UpdateItem and so on.
 */
abstract class UpdateEvent(open val item: BaseIdEntity) {
    typealias UpdateItem = com.tordanor.android.base_ui.compose.UpdateItem
    typealias UpdateSpecial = com.tordanor.android.base_ui.compose.UpdateSpecial
    typealias UpdateBulkDto = com.tordanor.android.base_ui.compose.UpdateBulkDto
    typealias UpdateHowToWatchResult = com.tordanor.android.base_ui.compose.UpdateHowToWatchResult
}
