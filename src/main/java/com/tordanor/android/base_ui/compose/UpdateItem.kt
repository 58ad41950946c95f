/*
 * Plain single-item update event; two are equal when their items are equal, and hashCode uses only
 * the item, so collections treat them as values.
 */
package com.tordanor.android.base_ui.compose

import com.tordanor.android.base_core.domain.BaseIdEntity

class UpdateItem(override val item: BaseIdEntity) : UpdateEvent(item) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateItem) return false

        if (item != other.item) return false

        return true
    }

    override fun hashCode(): Int {
        return item.hashCode()
    }

    override fun toString(): String {
        return "UpdateItem(item=$item)"
    }

}
