package com.tordanor.android.base_ui.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.content_set.PriceSettings

/**
 * A click on an item of a rows screen, with the gates it has to pass: [isLocked] (parental PIN),
 * [isBlockedAcl] (access list), [isContentAvailable] (free or bought). [action] opens or plays it
 * once the gates let it through; [priceSettings] tell the payment popup how it is sold.
 */
data class RowItemClickData(
    val item: BaseNameEntity,
    val index: Int,
    val type: SourceDataType,
    val name: String?,
    val isLocked: Boolean,
    val isBlockedAcl: Boolean,
    val isContentAvailable: Boolean,
    val priceSettings: List<PriceSettings>?,
    val action: Action,
)
