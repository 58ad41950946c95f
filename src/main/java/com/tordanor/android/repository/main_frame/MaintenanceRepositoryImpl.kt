/*
 * Runs maintenance for the content repositories: it clears or refreshes TV, TV show, movie,
 * bundle, carousel and DRM license data and reports the stored times of earlier runs. The update
 * methods mostly empty in-memory caches in the injected repositories rather than fetching data,
 * and the TV show, movie and DRM paths then save the current time, which the matching getters
 * later read back. Several methods cast vodRepository to VodRepositoryImpl, so they need that
 * concrete type and throw ClassCastException with any other VodRepository.
 */
package com.tordanor.android.repository.main_frame

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.bundles.BundleRepository
import com.tordanor.android.base_core.domain.maintenance.MaintenanceRepository
import com.tordanor.android.base_core.domain.media.FeaturedCarouselType
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.data_db.db.drmlicense.MediaDataSourceImpl
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.media.MediaRepositoryImpl
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import com.tordanor.android.vod_core.VodRepository

class MaintenanceRepositoryImpl(
    val tVRepository: TVRepository,
    val vodRepository: VodRepository,
    val mediaRepository: MediaRepositoryImpl,
    val carouselsRepositoryImpl: CarouselsRepositoryImpl,
    val bundleRepository: BundleRepository,
) : MaintenanceRepository {

    /**
     * TV channel featured carousels are dropped before the fetch, then the TV repository's status
     * is passed through as it is, with data set to Unit only on SUCCESS and to null for any other
     * status.
     */
    override suspend fun updateTvContent(): DataResult<Unit> {
        carouselsRepositoryImpl.clearFeaturesByType(listOf(FeaturedCarouselType.TV_CHANNEL))
        return tVRepository.updateTvContent().let { DataResult(it.requestStatus, if (it.requestStatus is RequestStatus.SUCCESS) Unit else null) }
    }

    /** Drops the TV store and lists, and marks all content as due, so the next run fetches it again. */
    override fun clearRepositoryCache() {
        tVRepository.clearAll()
        (vodRepository as VodRepositoryImpl).sharedPreferences.clearMaintenanceTime()
    }

    /**
     * Nothing is fetched here: stored TV shows are cleared and the time is stamped, so this always
     * reports success, and the saved time is what getLastTvshowUpdateDbTime returns.
     */
    override suspend fun updateTvshowContent(): DataResult<Unit> {
        (vodRepository as VodRepositoryImpl).clearTvShowsStorage()
        val currentTime = System.currentTimeMillis()
        vodRepository.sharedPreferences.saveLastDbTvshowUpdateTime(currentTime)
        return DataResult(RequestStatus.SUCCESS, Unit)
    }

    /**
     * Setting the category time to 0 and emptying the category, type and movie caches makes the
     * next reads reload them, and the saved time feeds getLastMoviesUpdateDbTime.
     */
    override suspend fun updateMoviesContent(): DataResult<Unit> {
        val repository = vodRepository as VodRepositoryImpl
        repository.lastUpdateTimeForMovieCategory = 0L
        repository.movieCategoriesCache.clear()
        repository.movieTypes = emptyList()
        repository.movieCache.clear()
        repository.movieTypes = emptyList()
        val currentTime = System.currentTimeMillis()
        repository.sharedPreferences.saveLastDbMoviesUpdateTime(currentTime)
        return DataResult(RequestStatus.SUCCESS, Unit)
    }

    override fun getLastTVUpdateDbTime(): Long {
        return tVRepository.getLastUpdateTvContentDBTime()
    }

    override fun getLastTvshowUpdateDbTime(): Long {
        return (vodRepository as VodRepositoryImpl).sharedPreferences.getLastDbTvshowUpdateTime()
    }

    override fun getLastMoviesUpdateDbTime(): Long {
        return (vodRepository as VodRepositoryImpl).sharedPreferences.getLastDbMoviesUpdateTime()
    }

    /**
     * Whatever updateBundles returns is ignored, so this reports success(true) on every call that
     * does not throw.
     */
    override suspend fun updateBundles(): DataResult<Boolean> {
        bundleRepository.updateBundles()
        return DataResult.success(true)
    }

    override suspend fun getBanners(refreshableSourceDataType: String) {
        carouselsRepositoryImpl.getBanners()
    }

    /**
     * With single-featured enabled, the VOD and TV show features are cleared first and then
     * rebuilt. The rebuild also runs when TV is disabled, and success is returned whether or not
     * anything ran.
     */
    override suspend fun updateFeatureCarousels(): DataResult<Boolean> {
        if (AppConfigProvider.config.isVersionEnableForSingleFeatured) {
            carouselsRepositoryImpl.clearFeaturesByType(
                listOf(FeaturedCarouselType.VOD, FeaturedCarouselType.TV_SHOW)
            )
        }

        if (AppConfigProvider.config.isVersionEnableForSingleFeatured || !AppConfigProvider.config.isTvEnable) {
            carouselsRepositoryImpl.updateFeaturedOnModuleAvailability()
        }
        return DataResult.success(true)
    }

    /**
     * Always 0L; no time is stored for carousel runs.
     */
    override fun getLastFeaturedCarouselTime(): Long = 0L

    override suspend fun clearOldDrmLicensesKeyId() {
        SPlog.d("DRM", "clearOldDrmLicenses")
        // One timestamp is both passed to the clear call and saved as the clear time, so the
        // stored time matches the pass that was made.
        val nowTime = System.currentTimeMillis()
        val dataSource: MediaDataSourceImpl = mediaRepository.dataSource
        dataSource.clearOldDrmLicensesKeyId(nowTime)
        dataSource.saveLatDrmLicenseClearTime(nowTime)
    }

    /**
     * The return type allows null, for example before any clear time has been saved.
     */
    override fun getLastDrmLicensesClearTime(): Long? {
        return mediaRepository.dataSource.getLastDrmClearTime()
    }

    /**
     * Only the in-memory features collection is emptied; nothing here touches stored data.
     */
    override fun clearCarousels() {
        carouselsRepositoryImpl.features.clear()
    }

    override suspend fun deleteDrmLicensesKeyId(drmPsshKid: String) {
        mediaRepository.dataSource.deleteDrmLicensesKeyId(drmPsshKid)
    }
}
