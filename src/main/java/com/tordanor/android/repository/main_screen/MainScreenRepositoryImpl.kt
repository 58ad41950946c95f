/*
 * Builds the home screen in two steps. getMainScreenRows fetches the row list once and wraps each
 * row in a CustomSourceType chosen by its content type. getRowSource then gives a row a RowSource
 * that fills itself from the matching repository. Each RowSource loads a single page the first
 * time loadPageIfNeed is called, publishes it through a StateFlow and never loads again. Further
 * indices fetch nothing more, and failed loads or unknown content types end as empty rows rather
 * than errors.
 */
package com.tordanor.android.repository.main_screen

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleRepository
import com.tordanor.android.base_core.domain.partners_product.PartnerProductRepository
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.live_events_core.LiveEventRepository
import com.tordanor.android.mainscreen_core.MainScreenRepository
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.vod_core.VodRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The home screen: its rows as the server orders them, each row's items from the repository of
 * its content (banners, channels, movies, TV shows, live events, partner products).
 */
class MainScreenRepositoryImpl(
    val tvRepository: TVRepository,
    val vodRepository: VodRepository,
    val carouselsRepositoryImpl: CarouselsRepositoryImpl,
    val liveEventRepository: LiveEventRepository,
    val bundleRepository: BundleRepository,
    val partnersRepository: PartnerProductRepository,
    val netSource: MainScreenNetSource,
) : MainScreenRepository {

    override suspend fun getMainScreenRows(): DataResult<List<SourceDataType>> {
        // Only the first ROWS_LIMIT rows are asked for; on failure the status passes through with
        // null data.
        val result = (netSource.api as ApiGetImpl).getMainScreenRowsData(0, ROWS_LIMIT)
        return DataResult(result.requestStatus, result.data?.map { row ->
            when (row.contentType) {
                CustomContentType.Banner -> CustomSourceType.CustomBannerType(row)
                // The three bundle kinds share one wrapper; every other content type, including
                // channels and movies, becomes CustomDataType.
                CustomContentType.TvBundle, CustomContentType.VodBundle, CustomContentType.TvShowBundle -> CustomSourceType.CustomBundleType(row)
                else -> CustomSourceType.CustomDataType(row)
            }
        })
    }

    /**
     * Each call makes a new RowSource with its own started flag, so asking twice for the same row
     * loads it twice.
     */
    override fun getRowSource(type: SourceDataType): PagingSource<BaseNameEntity> = RowSource { loadRow(type) }

    private suspend fun loadRow(type: SourceDataType): List<BaseNameEntity> {
        val request = BaseRequestModel(0, ROW_SIZE)
        // Only live events and partner products receive the row's own type; the others read a
        // default source. Null data becomes an empty list, and null items are dropped.
        return when (type.contentType) {
            CustomContentType.Banner -> carouselsRepositoryImpl.getBanners().data
            CustomContentType.TvChannel -> tvRepository.getTvChannels(SourceDataType.DefaultType, false).data
            CustomContentType.Vod -> vodRepository.getMovies(SourceDataType.DefaultType, request).data?.content
            CustomContentType.TvShow -> vodRepository.getTvShows(SourceDataType.DefaultType, TvShowRequestModel(0, ROW_SIZE)).data?.content
            CustomContentType.LiveEvent -> liveEventRepository.getLiveEvents(type, request).data?.content
            // Read anew: the partners' cache is cleared only by their screen, which a session may never open.
            CustomContentType.PartnerProduct -> partnersRepository.run { clearCache(); getPartnersDataByRow(type, request, true, false).data?.content }
            else -> null
        }.orEmpty().filterNotNull()
    }

    /** One row: its items are loaded once, when the row is first read. */
    private class RowSource(private val load: suspend () -> List<BaseNameEntity>) : PagingSource<BaseNameEntity> {
        private val items = MutableStateFlow<List<BaseNameEntity?>>(emptyList())
        /**
         * compareAndSet lets exactly one caller start the load, even when several threads call
         * loadPageIfNeed at once; the index is ignored.
         */
        private val started = AtomicBoolean(false)

        override val dataList: List<BaseNameEntity?> get() = items.value
        override val additionalKeys: Map<String, String> = emptyMap()

        override fun loadPageIfNeed(index: Int) {
            // started is never reset, so a RowSource loads at most once, however that load ends.
            if (started.compareAndSet(false, true)) DefaultDomainScope().launch { items.value = load() }
        }

        /**
         * Collectors get the empty list first, then the loaded list once it arrives.
         */
        override fun linkListFlow(): Flow<List<BaseNameEntity?>> = items
    }

    companion object {
        private const val ROWS_LIMIT = 50
        private const val ROW_SIZE = 30
    }
}
