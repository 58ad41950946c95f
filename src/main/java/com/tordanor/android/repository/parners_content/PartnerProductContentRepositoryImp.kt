/*
 * Serves partner product rows and single items from a network source and keeps successful row
 * pages in a concurrent map keyed by page and count. getPartnersDataByRow looks in the cache first
 * and fetches only for CustomSourceType; it then trims the result to the requested count unless
 * unLimitPageSize is set. Single items skip the cache, and any exception becomes an error result.
 */
package com.tordanor.android.repository.parners_content

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.emptyContent
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.partners_product.PartnerProductRepository
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.systemTypePartners
import java.util.concurrent.ConcurrentHashMap

class PartnerProductContentRepositoryImp(val netSource: PartnersContentNetSource) : PartnerProductRepository {

    /**
     * The key is the page and count joined as text, so page 2 with count 10 gives "210". Only
     * SUCCESS results are stored, so a failed request is tried again on the next call.
     */
    val partnersCache = ConcurrentHashMap<String, DataResult<Content<PartnerProductItem>>>()

    override fun clearCache() {
        partnersCache.clear()
    }
    /**
     * True only for the partners system type and only while the partners program is enabled in
     * config.
     */
    override fun isTypeEnable(type: SourceDataType): Boolean =
        if (type.typeId == systemTypePartners.id) AppConfigProvider.config.isPartnersProgramEnabled else false

    override suspend fun getPartnersDataByRow(
        type: SourceDataType,
        model: BaseRequestModel,
        unLimitPageSize: Boolean,
        isLongProgramModel: Boolean
    ): DataResult<Content<PartnerProductItem>> {
        // Refreshable rows drop every cached page before the lookup when results are trimmed,
        // which forces a fresh fetch. With unLimitPageSize the cache is kept.
        if (type.refreshable && !unLimitPageSize) clearCache()
        val pageKey = "${model.page}${model.count}"
        var result = partnersCache[pageKey]
        if (result == null) {
            result = if (type is CustomSourceType) {
                netSource.api.getPartnersProductContentByRow(type.customData, model, true)
            } else {
                // Types that are not custom get an empty success result, and it is cached like a
                // fetched one.
                DataResult.success(emptyContent as Content<PartnerProductItem>)
            }
            if (result.requestStatus is RequestStatus.SUCCESS) partnersCache[pageKey] = result
        }

        // The trimmed copy is returned but never cached. For example, with 30 cached items and
        // count 20 it keeps 20, and isLastPage is false because 30 > 20, with fullDataSize 30.
        // With 15 items it keeps all 15 and isLastPage is true.
        if (!unLimitPageSize) {
            val listCut = result.data?.content?.take(model.count)
            result = DataResult(
                requestStatus = result.requestStatus,
                data = Content(
                    page = model.page,
                    count = listCut?.count(),
                    isLastPage = (result.data?.content?.count() ?: 0) <= (listCut?.count() ?: 0),
                    isCutData = true,
                    sourceValue = listCut,
                    fullDataSize = result.data?.content?.count(),
                )
            )
        }
        return result
    }

    override suspend fun getPartnersProductById(id: Int): DataResult<PartnerProductItem> {
        return try {
            netSource.api.getPartnersProductById(id)
        } catch (ex: Exception) {
            DataResult.error(ex = ex)
        }
    }
}
