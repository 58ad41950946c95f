package com.tordanor.android.repository.carousels.repository

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.media.FeaturedCarouselType
import com.tordanor.android.repository.carousels.CarouselsNetSource
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * The home screen's banners and the featured carousels of the TV, movie and TV-show modules.
 * Featured items are cached per module until cleared.
 */
class CarouselsRepositoryImpl(val netSource: CarouselsNetSource, val sharedPreferences: SharedPreferencesGet) {

    val features = ConcurrentHashMap<FeaturedCarouselType, List<Any>>()

    @Volatile var banners: List<BannersContentEntity> = emptyList()

    fun clearFeaturesByType(types: List<FeaturedCarouselType>) {
        types.forEach { features.remove(it) }
    }

    /** Reloads the banners; a failed call keeps the ones loaded before. */
    suspend fun getBanners(): DataResult<List<BannersContentEntity>> {
        val result = netSource.api.getBanners()
        if (result.requestStatus is RequestStatus.SUCCESS) banners = result.data.orEmpty()
        return result
    }

    /** The TV featured row, cached until cleared; a failed call caches nothing. */
    suspend fun getCustomDataFeatured(customData: CustomData): DataResult<Content<*>>? {
        features[FeaturedCarouselType.TV_CHANNEL]?.let { return DataResult.success(Content(page = 0, count = it.size, isLastPage = true, content = it)) }
        val result = (netSource.api as ApiGetImpl).getAllCarouselsFeatured(customData)
        if (result.requestStatus is RequestStatus.SUCCESS) features[FeaturedCarouselType.TV_CHANNEL] = result.data?.content.orEmpty()
        return result
    }

    /** Drops the featured carousels of the modules the account's features switch off. */
    fun updateFeaturedOnModuleAvailability() {
        if (!sharedPreferences.isTvFeaturedEnableInModule()) features.remove(FeaturedCarouselType.TV_CHANNEL)
        if (!sharedPreferences.isMovieFeaturedEnableInModule()) features.remove(FeaturedCarouselType.VOD)
        if (!sharedPreferences.isTvShowFeaturedEnableInModule()) features.remove(FeaturedCarouselType.TV_SHOW)
    }
}
