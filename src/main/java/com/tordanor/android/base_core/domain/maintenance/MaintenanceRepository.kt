package com.tordanor.android.base_core.domain.maintenance

import com.tordanor.android.base_core.domain.DataResult

/**
 * The periodic refresh of cached content: TV, TV shows, movies, bundles, featured carousels and
 * banners, and the clean-up of stored DRM licences. The get...Time functions tell when each was
 * last refreshed (epoch ms), so the main frame can refresh only what is stale.
 */
interface MaintenanceRepository {
    suspend fun updateTvContent(): DataResult<Unit>
    fun clearRepositoryCache()
    suspend fun updateTvshowContent(): DataResult<Unit>
    suspend fun updateMoviesContent(): DataResult<Unit>
    fun getLastTVUpdateDbTime(): Long
    fun getLastTvshowUpdateDbTime(): Long
    fun getLastMoviesUpdateDbTime(): Long
    suspend fun updateBundles(): DataResult<Boolean>
    suspend fun getBanners(refreshableSourceDataType: String)
    suspend fun updateFeatureCarousels(): DataResult<Boolean>
    fun getLastFeaturedCarouselTime(): Long
    suspend fun clearOldDrmLicensesKeyId()
    fun getLastDrmLicensesClearTime(): Long?
    fun clearCarousels()
    suspend fun deleteDrmLicensesKeyId(drmPsshKid: String)
}
