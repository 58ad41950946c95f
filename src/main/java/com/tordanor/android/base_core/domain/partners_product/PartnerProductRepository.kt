package com.tordanor.android.base_core.domain.partners_product

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel

interface PartnerProductRepository {
    fun isTypeEnable(type: SourceDataType): Boolean
    fun clearCache()
    /**
     * Loads one row of items for the source type. The caller chooses needStartLoading and needSetupElement per
     * request.
     */
    suspend fun getPartnersDataByRow(
        type: SourceDataType,
        posterRequestModel: BaseRequestModel,
        needStartLoading: Boolean,
        needSetupElement: Boolean
    ): DataResult<Content<PartnerProductItem>>

    suspend fun getPartnersProductById(id: Int): DataResult<PartnerProductItem>
}
