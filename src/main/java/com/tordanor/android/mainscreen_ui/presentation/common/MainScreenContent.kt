/*
 * Holds one main-screen content state made of an optional sub-item, an optional selected type and
 * a rows paging source, and compares states by value across all three fields.
 */
package com.tordanor.android.mainscreen_ui.presentation.common

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.paging.row_paging.RowsPagingSource

class MainScreenContent(val subItem: BaseNameEntity?, val selectedType: SourceDataType?, val source: RowsPagingSource) : MainScreenUiStateMain() {
    /**
     * Two states are equal only when the other object is a MainScreenContent and all three fields
     * match under their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MainScreenContent) return false
        if (selectedType != other.selectedType) return false
        if (subItem != other.subItem) return false
        if (source != other.source) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0 through Kotlin's nullable hashCode, and the same three fields as
        // equals are used, so equal states hash alike.
        var result = selectedType.hashCode()
        result = 31 * result + subItem.hashCode()
        result = 31 * result + source.hashCode()
        return result
    }

    override fun toString(): String {
        return "Content(selectedType=$selectedType, subItem=$subItem, source=$source)"
    }
}
