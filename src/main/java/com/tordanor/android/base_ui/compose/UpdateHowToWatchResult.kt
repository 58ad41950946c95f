/*
 * Update event for a how-to-watch result, equal to another of the same class when their items are
 * equal; hashCode uses only the item to match.
 */
package com.tordanor.android.base_ui.compose

import com.tordanor.android.base_core.domain.BaseIdEntity

class UpdateHowToWatchResult(override val item: BaseIdEntity) : UpdateEvent(item) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateHowToWatchResult) return false

        if (item != other.item) return false

        return true
    }

    override fun hashCode(): Int {
        return item.hashCode()
    }

    override fun toString(): String {
        return "UpdateHowToWatchResult(item=$item)"
    }
}
