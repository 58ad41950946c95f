/*
 * Item-refresh update event compared and hashed by its item alone; another update class wrapping
 * the same item never equals it.
 */
package com.tordanor.android.base_ui.compose

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity

class UpdateSpecial(item: BaseNameEntity) : UpdateEvent(item) {
    /**
     * Accepts only a name entity but exposes it as BaseIdEntity.
     */
    override val item: BaseIdEntity = item

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateSpecial) return false

        if (item != other.item) return false

        return true
    }

    override fun hashCode(): Int {
        return item.hashCode()
    }

    override fun toString(): String {
        return "UpdateSpecial(item=$item)"
    }
}
