package com.tordanor.android.repository.carousels.repository

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.media.FeaturedCarouselType
import com.tordanor.android.repository.carousels.CarouselsNetSource
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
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

    /** Drops the featured carousels of the modules the account's features switch off. */
    fun updateFeaturedOnModuleAvailability() {
        if (!sharedPreferences.isTvFeaturedEnableInModule()) features.remove(FeaturedCarouselType.TV_CHANNEL)
        if (!sharedPreferences.isMovieFeaturedEnableInModule()) features.remove(FeaturedCarouselType.VOD)
        if (!sharedPreferences.isTvShowFeaturedEnableInModule()) features.remove(FeaturedCarouselType.TV_SHOW)
    }
}
