/*
 * Update event carrying the ids of one content kind from a bundle, plus class strings for that
 * kind and its parent; equality is by value across all four fields, and hashCode mixes the same
 * fields so equal events hash alike.
 */
package com.tordanor.android.base_ui.compose

import com.tordanor.android.base_core.domain.bundles.BundleItem

/**
 * Redeclares item as BundleItem, narrowing the type that code matching on this class sees.
 */
class UpdateBulkDto(val data: ArrayList<Int>, override val item: BundleItem, val typeValue: String, val parentType: String) : UpdateEvent(item) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateBulkDto) return false
        (other.data).let {
            if (data == it) {
                if (typeValue != other.typeValue)
                    return false
            } else {
                return false
            }
        }
        if (item != other.item) {
            return false
        }
        if (typeValue != other.typeValue) {
            return false
        }
        if (parentType != other.parentType) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + item.hashCode()
        result = 31 * result + typeValue.hashCode()
        result = 31 * result + parentType.hashCode()
        return result
    }

    override fun toString(): String {
        return "UpdateBulkDto(data=$data, item=$item, typeValue=$typeValue, parentType=$parentType)"
    }
}
