/*
 * Sealed state that shows partners products either as a list or as a preview, and both variants
 * carry the source data type.
 */
package com.tordanor.android.base_core.domain.partners_product

import com.tordanor.android.base_core.domain.SourceDataType

sealed class PartnersProductState(open val type: SourceDataType) {

    data class List(override val type: SourceDataType) : PartnersProductState(type)
    data class Preview(override val type: SourceDataType) : PartnersProductState(type)
}
