/*
 * Keeps an in-memory view of the account's channels, categories and catch-up channels.
 * rebuildCache fills it from the local store, and updateTvContent brings the store up to date with
 * the server before rebuilding. Most readers call rebuildCache first when the list they need is
 * empty, then filter or page the cached lists, so the first read after clearCache or a restart
 * reads the store. Favourites, recently watched channels, watch counts and recent catch-ups live
 * only in memory. The repositories typed Any are cast on each use by the private getters, so a
 * wrong type fails when first used.
 */
package com.tordanor.android.repository

import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.RewindType
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleRepository
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.request_model.ChannelsBundleRequestModel
import com.tordanor.android.base_core.domain.searchForType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvType
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchUpUrl
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupChannel
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupDashboardItem
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupItem
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.catchup_core.CatchupCategoryType
import com.tordanor.android.repository.bundles.BundleRepositoryImpl
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.catchup.CatchupRepositoryImpl
import com.tordanor.android.repository.epg.EpgRepositoryImpl
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.repository.tv.repository.LiveRepositoryImpl
import com.tordanor.android.repository.tv.TvChannelsDTO
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

/**
 * The TV repository: live channels from the local store (kept by the channel sync), categories,
 * catch-up, EPG and URLs from the server, and the in-memory lists the TV screens page through.
 * liveRepository is declared loosely as the sync helpers cast it to LiveRepositoryImpl; the guide
 * comes from the EPG repository, catch-up channels and programmes from the catch-up repository.
 */
class TVRepositoryImpl(
    val liveRepository: Any,
    val epgRepository: Any,
    val catchupRepository: Any,
    val sharedPreferences: SharedPreferencesGet,
    val carouselsRepositoryImpl: CarouselsRepositoryImpl,
    val bundleRepository: BundleRepository,
) : TVRepository {

    /**
     * Cast again on every access; a repository of another type throws a ClassCastException at its
     * first use, not at construction.
     */
    private val live get() = liveRepository as LiveRepositoryImpl
    private val api get() = live.netSource.api as ApiGetImpl
    private val epg get() = epgRepository as EpgRepositoryImpl
    private val catchup get() = catchupRepository as CatchupRepositoryImpl

    /**
     * The three cached lists are replaced whole and never changed in place. Volatile lets another
     * thread see either the old list or the new one.
     */
    @Volatile private var channels: List<ChannelItem> = emptyList()
    @Volatile private var categories: List<TvCategory> = emptyList()
    @Volatile private var catchups: List<Catchup> = emptyList()
    /**
     * Catch-up items keyed by channel id. Read by toItem, getCatchupByChannelId and rebuildCache.
     */
    private var catchupItems: Map<Int, CatchupItem> = emptyMap()
    /**
     * Guarded by synchronizing on the set itself wherever it is read or changed.
     */
    private val favoriteIds = mutableSetOf<Int>()
    /**
     * Most recent channel id first, at most RECENT_SIZE entries, each id at most once.
     */
    private val recentChannelIds = CopyOnWriteArrayList<Int>()
    /**
     * Per-channel watch counts, guarded by synchronizing on the map. They only grow, until
     * clearAll.
     */
    private val watchCounts = HashMap<Int, Int>()
    /**
     * Holds at most one entry per programme and parent channel pair.
     */
    private val recentCatchups = CopyOnWriteArrayList<CatchupDashboardItem>()

    /**
     * One channel sync through the sync helpers (update times against the stored ones; the new and
     * changed channels stored, the dropped ones deleted), then categories, catch-ups and the TV
     * featured row. The data is the three id lists (insert, update, delete); a failed server call
     * leaves the store as it was.
     */
    override suspend fun updateTvContent(): DataResult<Any> {
        // Filled by the update-time helper with the server's current channel ids, which the three
        // id-list helpers below read.
        val newIdResult = Ref.ObjectRef<List<Int?>?>()
        val updateTimes = channelsUpdateTimeInfoResultAsync(this, newIdResult)
        // A failed update-time call returns before anything is read or written, so store, cache
        // and last-update time stay as they were.
        if (updateTimes.requestStatus !is RequestStatus.SUCCESS) return DataResult(updateTimes.requestStatus, null)
        val oldChannels = oldChannelsListAsync(this)
        val forInsert = channelsIdsForInsert(oldChannels, newIdResult)
        val forDelete = channelsIdsForDelete(oldChannels, newIdResult)
        // Takes the delete and insert lists, so channels that are new or dropped are left out of
        // the update list.
        val forUpdate = channelsIdsForUpdate(updateTimes, oldChannels, forDelete, forInsert)
        // The full channel list is fetched only when something is to be inserted or updated; a
        // sync with only deletions skips the download.
        if (forInsert.isNotEmpty() || forUpdate.isNotEmpty()) {
            val newChannels = Ref.ObjectRef<DataResult<TvChannelsDTO>>().apply { element = api.getTvChannelsList(null, false) }
            // Returning here comes before any store write, so the pending deletions are not
            // applied either.
            if (newChannels.element.requestStatus !is RequestStatus.SUCCESS) return DataResult(newChannels.element.requestStatus, null)
            val insertList = Ref.ObjectRef<List<BaseChannel>?>()
            val updateList = Ref.ObjectRef<List<BaseChannel>?>()
            channelsListForInsertAsync(forInsert, insertList, newChannels)
            channelsListForUpdateAsync(forUpdate, updateList, newChannels)
            // One syncChannels call writes the new and changed channels and removes the dropped
            // ones.
            live.dbSource.syncChannels(insertList.element.orEmpty() + updateList.element.orEmpty(), forDelete)
        } else if (forDelete.isNotEmpty()) {
            live.dbSource.syncChannels(emptyList(), forDelete)
        }
        val serverCategories = api.getTvCategoryList(null)
        // A failed category call is ignored: the store keeps its old categories and the sync goes
        // on.
        if (serverCategories.requestStatus is RequestStatus.SUCCESS) live.dbSource.saveTvCategories(serverCategories.data.orEmpty())
        // A failed catch-up call leaves catchupItems as it was. If two items share a channel id,
        // associateBy keeps the later one.
        catchup.getAvailableCatchups().data?.let { items -> catchupItems = items.associateBy { it.channelId } }
        // The account's favourite channels, as the server holds them (a new login starts with none here).
        api.getTvChannelsList(null, true).data?.let { fav -> synchronized(favoriteIds) { favoriteIds.clear(); fav.channels.mapTo(favoriteIds) { it.id } } }
        // Runs after all store writes and the catch-up update, so the rebuilt lists reflect this
        // sync.
        rebuildCache()
        // Asks for the TV featured row; its result is not used here.
        tvFeaturedAsync(this)
        // Every earlier return skips this line, so the stored time marks the last sync that got
        // this far.
        saveLastUpdateTvContentDBTime(System.currentTimeMillis())
        // For example, with new channels 7 and 8, changed channel 3 and dropped channel 5, the
        // data is ([7, 8], [3], [5]).
        return DataResult.success(Triple(forInsert, forUpdate, forDelete))
    }

    private suspend fun rebuildCache() {
        // After a restart before the next sync, the catch-up channels come from the store the last sync left.
        if (catchupItems.isEmpty()) catchupItems = catchup.localSource.getCatchups().associateBy { it.channelId }
        // Sorted by channel number, so every channel list derived from the cache is in number
        // order.
        val stored = live.getStoredChannels().sortedBy { it.channelNumber }
        channels = stored.map { toItem(it) }
        // Counts come from the stored channels. Example: a category holding one free channel and
        // one paid channel becomes channelsCount 2 with isPayed and isFree both true.
        // isSubscription is true only if one of them is purchased.
        categories = oldCategoriesAsync(this).map { category ->
            val inCategory = stored.filter { category.id in it.categoryIds }
            category.copy(channelsCount = inCategory.size, isPayed = inCategory.any { !it.free }, isFree = inCategory.any { it.free },
                isSubscription = inCategory.any { it.purchaseInfo?.contentPurchaseType == PurchaseType.PURCHASED })
        }
        // A catch-up entry exists only for stored channels that have a catch-up item, and follows
        // channel-number order.
        catchups = stored.mapNotNull { ch -> catchupItems[ch.id]?.let { Catchup(ch.id, catchupChannel(ch, it.days), ch.categoryIds) } }
    }

    /**
     * The item takes its catch-up item and favourite flag as they are at this call; later changes
     * to either need a new item or a rebuild.
     */
    private fun toItem(channel: BaseChannel) = ChannelItem(channel, catchupItems[channel.id], synchronized(favoriteIds) { channel.id in favoriteIds })

    private fun catchupChannel(ch: BaseChannel, days: Int) =
        CatchupChannel(ch.id, ch.name, ch.logoUrl, ch.locked, ch.free, ch.purchaseInfo, ch.priceSettings, ch.externalId, ch.isBlockedByAcl, days, ch.channelNumber)

    /**
     * The flags are ORed together. With isPayed true and the others false, only categories holding
     * a paid channel are kept; with all three false the result is empty.
     */
    private fun filterCategories(list: List<TvCategory>, isPayed: Boolean, isFree: Boolean, isSubscription: Boolean) =
        list.filter { (isPayed && it.isPayed) || (isFree && it.isFree) || (isSubscription && it.isSubscription) }

    override suspend fun getTvCategoryList(isPayed: Boolean, isFree: Boolean, isSubscription: Boolean): DataResult<List<TvCategory>> {
        if (categories.isEmpty()) rebuildCache()
        return DataResult.success(filterCategories(categories, isPayed, isFree, isSubscription))
    }

    override suspend fun getTvCategoryListForCatchups(isPayed: Boolean, isFree: Boolean, isSubscription: Boolean): DataResult<List<TvCategory>> {
        if (categories.isEmpty()) rebuildCache()
        // Keeps only categories with at least one catch-up channel, before the purchase filter is
        // applied.
        val withCatchup = categories.filter { category -> catchups.any { category.id in it.categoryIds } }
        return DataResult.success(filterCategories(withCatchup, isPayed, isFree, isSubscription))
    }

    /** Channels of a type: a category (by its id), favourites, recently watched, a search, or every channel. */
    private fun channelsOf(type: SourceDataType, isHideLocked: Boolean = false): List<ChannelItem> {
        val search = type.searchForType.searchString
        // Search types match by name, ignoring case, across all channels. A null or blank search
        // string returns every channel. Other types go by their type id.
        val list = if (type is SourceDataType.SearchType) {
            channels.filter { search.isNullOrBlank() || it.name.contains(search, ignoreCase = true) }
        } else {
            channelsInCategory(type.typeId)
        }
        return if (isHideLocked) list.filter { !it.channel.locked } else list
    }

    /** Channels of a category id: favourites, recently watched, a category, or every channel (0 or below). */
    private fun channelsInCategory(id: Int): List<ChannelItem> = when {
        // The two special ids are negative, so they are checked before the id > 0 branch. An id of
        // 0, or any other negative id, gives every channel.
        id == FAVORITES_CATEGORY_ID -> channels.filter { it.isFavorite }
        // Follows recently-watched order, newest first. Ids no longer in the cache are dropped.
        id == RECENT_CATEGORY_ID -> recentChannelIds.mapNotNull { getChannelItemById(it) }
        id > 0 -> channels.filter { id in it.channel.categoryIds }
        else -> channels
    }

    override suspend fun getTvChannels(type: SourceDataType, isHideLocked: Boolean): DataResult<List<ChannelItem>> {
        if (channels.isEmpty()) rebuildCache()
        return DataResult.success(channelsOf(type, isHideLocked))
    }

    override suspend fun getZeroPageContent(type: SourceDataType, source: Int, isHideLocked: Boolean, searchData: SearchData?): DataResult<Content<BaseNameEntity>> {
        if (channels.isEmpty()) rebuildCache()
        val search = searchData?.searchString
        // The search is applied on top of the type's own filter. Everything goes in one page
        // marked as last, so paging stops after page 0.
        val items = channelsOf(type, isHideLocked).filter { search.isNullOrBlank() || it.name.contains(search, ignoreCase = true) }
        return DataResult.success(Content(page = 0, count = items.size, isLastPage = true, first = true, content = items, totalElements = items.size))
    }

    override suspend fun getBundles(requestModel: ChannelsBundleRequestModel): DataResult<Content<BundleItem>> {
        val result = api.getCustomBundlesData(ALL_BUNDLES, requestModel, false)
        // Without purchasedOnly, or when the call failed, the server's result is returned
        // unchanged.
        if (!requestModel.purchasedOnly || result.data == null) return result
        // Only count and content are replaced; the page's other fields, such as totalElements,
        // stay as the server sent them.
        val purchased = result.data!!.content.orEmpty().filter { it.purchaseInfo?.contentPurchaseType == PurchaseType.PURCHASED }
        return DataResult.success(result.data!!.copy(count = purchased.size, content = purchased))
    }

    override suspend fun getAvailableCatchups(): DataResult<List<Catchup>> {
        // An empty cache always goes to the server, so an account with no catch-up channels asks
        // again on every call.
        if (catchups.isEmpty()) return refreshCatchups()
        return DataResult.success(catchups)
    }

    override suspend fun getAvailableCatchupsByCategoryId(categoryId: Int): DataResult<List<Catchup>> =
        getAvailableCatchups().let { result -> DataResult(result.requestStatus, result.data?.filter { categoryId in it.categoryIds }) }

    override suspend fun refreshCatchups(): DataResult<List<Catchup>> {
        val result = catchup.getAvailableCatchups()
        if (result.requestStatus !is RequestStatus.SUCCESS) return DataResult(result.requestStatus, null)
        // Replaces every catch-up item, then rebuilds so the catch-up channel list and the channel
        // items pick them up.
        catchupItems = result.data.orEmpty().associateBy { it.channelId }
        rebuildCache()
        return DataResult.success(catchups)
    }

    override suspend fun refreshChannelsPageByItems(items: List<ChannelItem>): DataResult<List<ChannelItem>> {
        rebuildCache()
        // Each item is looked up again by id in the rebuilt cache. Input order is kept, and items
        // no longer present are dropped.
        return DataResult.success(items.mapNotNull { item -> getChannelItemById(item.id) })
    }

    override suspend fun refreshProgrammsForCatchup(channel: ChannelItem): DataResult<Map<Long, List<CatchupProgramme>>> =
        refreshCatchupProgrammsByChannelId(channel.id)

    /** Finished programmes grouped by the start of their day on the device (epoch seconds), newest day first. */
    override suspend fun refreshCatchupProgrammsByChannelId(channelId: Int): DataResult<Map<Long, List<CatchupProgramme>>> {
        val result = catchup.getProgrammes(channelId, CATCHUP_PAGE_SIZE)
        if (result.requestStatus !is RequestStatus.SUCCESS) return DataResult(result.requestStatus, null)
        // The key is the day start in seconds: startSec is turned into milliseconds for
        // localDayStart, and the result is divided back by 1000.
        return DataResult.success(result.data.orEmpty().groupBy { DateFormatUtils.localDayStart(it.startSec * 1000) / 1000 })
    }

    override suspend fun updateSingleBundle(bundle: BundleItem, bundleType: CustomSourceType.CustomBundleType): DataResult<BundleItem> =
        updateSingleBundleById(bundle.id, bundleType)

    override suspend fun updateSingleBundleById(bundleId: Int, bundleType: CustomSourceType.CustomBundleType): DataResult<BundleItem> {
        // The result of the bundle update is not checked; the lookup below reports a bundle that
        // is still missing as a 404.
        bundleRepository.updateBundles()
        return getSingleBundleItemById(bundleId, bundleType)
    }

    override suspend fun getSingleBundleItemById(bundleId: Int, bundleType: CustomSourceType.CustomBundleType): DataResult<BundleItem> =
        (bundleRepository as BundleRepositoryImpl).getBundleById(bundleId)?.let { DataResult.success(it) }
            ?: DataResult.error("bundle $bundleId not found", 404)

    override suspend fun getChannelItemByNumber(numberString: String?, category: TvCategory?, source: Int, isHideLocked: Boolean, type: SourceDataType): Pair<TvCategory, ChannelItem>? {
        // Whitespace is trimmed, so " 12 " finds channel 12. Null or non-numeric input returns
        // null without touching the cache.
        val number = numberString?.trim()?.toIntOrNull() ?: return null
        if (channels.isEmpty()) rebuildCache()
        // Takes the first channel with that number, skipping locked ones when isHideLocked is set.
        val item = channels.firstOrNull { it.channel.channelNumber == number && !(isHideLocked && it.channel.locked) } ?: return null
        // The current category is kept when it holds the channel, otherwise the list falls back to all channels.
        val inCategory = category?.takeIf { it.id in item.channel.categoryIds }
        return (inCategory ?: getAllCategory()) to item
    }

    override suspend fun getTypesForTvMainScreen(isShowTotal: Boolean, isShowFav: Boolean, isShowCatchUp: Boolean, isShowRecent: Boolean, tvType: TvType): List<SourceDataType> {
        // The catch-up tab lists only categories with catch-up channels, for all three purchase
        // kinds. Other tabs use getTvCategoryList with its default arguments.
        val list = if (tvType == TvType.CATCHUP) getTvCategoryListForCatchups(true, true, true).data.orEmpty()
        else getTvCategoryList().data.orEmpty()
        val types = mutableListOf<SourceDataType>()
        // The order is fixed: All, then Favourites, then Recently watched, then the categories in
        // list order. The counts are taken from the cache at this call.
        if (isShowTotal) types += CatchupCategoryType(getAllCategory())
        if (isShowFav) types += CatchupCategoryType(TvCategory(FAVORITES_CATEGORY_ID, FAVORITES_CATEGORY_NAME, channels.count { it.isFavorite }))
        if (isShowRecent) types += CatchupCategoryType(TvCategory(RECENT_CATEGORY_ID, RECENT_CATEGORY_NAME, recentChannelIds.size))
        list.forEach { types += CatchupCategoryType(it) }
        return types
    }

    override suspend fun getCustomChannelsData(customData: CustomData, requestModel: BaseRequestModel, isStripped: Boolean, isHideLocked: Boolean): DataResult<Content<ChannelItem>> {
        if (channels.isEmpty()) rebuildCache()
        // A customData id of 0 or below takes every channel; a positive id takes the channels of
        // that category.
        val all = channels.filter { (customData.id <= 0 || customData.id in it.channel.categoryIds) && !(isHideLocked && it.channel.locked) }
        return DataResult.success(pageOf(all, requestModel.page, requestModel.count))
    }

    /** The favourite channels, one page (source is the page, the category narrows them). */
    override suspend fun getLibraryItemsForChannels(source: Int, categoryId: Int, isHideLocked: Boolean, isHd: Boolean, isSecond: Boolean): DataResult<Content<ChannelItem>> {
        if (channels.isEmpty()) rebuildCache()
        val favorites = channels.filter { it.isFavorite && (categoryId <= 0 || categoryId in it.channel.categoryIds) && !(isHideLocked && it.channel.locked) }
        return DataResult.success(pageOf(favorites, source, LIBRARY_PAGE_SIZE))
    }

    private fun <T> pageOf(all: List<T>, page: Int, count: Int): Content<T> {
        // A count of 0 or below makes one page of everything, at least size 1. Example: 45 items
        // with count 20 on page 2 drops 40 and takes 5, and isLastPage is true because 60 >= 45.
        val size = if (count > 0) count else all.size.coerceAtLeast(1)
        val items = all.drop(page * size).take(size)
        return Content(page = page, count = items.size, isLastPage = (page + 1) * size >= all.size, first = page == 0, content = items, totalElements = all.size)
    }

    /**
     * Purchased bundles only, sorted by id and joined with commas; none gives an empty string.
     */
    override fun getAllPurchasedBundlesNames(): String =
        (bundleRepository as BundleRepositoryImpl).bundles.values
            .filter { it.purchaseInfo?.contentPurchaseType == PurchaseType.PURCHASED }
            .sortedBy { it.id }.joinToString(", ") { it.name }

    override suspend fun getMostWatchedChannels(): List<ChannelItem> =
        synchronized(watchCounts) { watchCounts.entries.sortedByDescending { it.value }.map { it.key } }.mapNotNull { getChannelItemById(it) }

    override suspend fun getRecentlyWatchedItems(): List<ChannelItem> = recentChannelIds.mapNotNull { getChannelItemById(it) }

    /** The channels of the TV featured row, in the row's order. */
    override suspend fun getCarouselFeaturedChannelsItems(): List<ChannelItem> =
        tvFeaturedAsync(this)?.content.orEmpty().mapNotNull { (it as? BaseNameEntity)?.id?.let { id -> getChannelItemById(id) } }

    override fun saveLatestTVChannelId(channelId: Int) = sharedPreferences.saveLatestTVChannel(channelId)

    override fun getChannelItemById(id: Int): ChannelItem? = channels.firstOrNull { it.id == id }

    /**
     * A position outside the type's list returns null.
     */
    override fun getChannelItemByPosition(position: Int, type: SourceDataType): ChannelItem? = channelsOf(type).getOrNull(position)

    /** The last watched channel in the category, else the one with the given name, else the category's first. */
    override fun getLatestChannelItem(name: String?, category: TvCategory?): ChannelItem? {
        // A null category means id 0, that is every channel.
        val list = channelsInCategory(category?.id ?: 0)
        val latestId = sharedPreferences.getLatestTVChannelId()
        return list.firstOrNull { it.id == latestId } ?: list.firstOrNull { it.name == name } ?: list.firstOrNull()
    }

    override fun getCategorySize(type: SourceDataType): Int = channelsOf(type).size

    /**
     * Returns -1 when the channel is not in the type's list.
     */
    override fun getItemPosition(item: ChannelItem, type: SourceDataType): Int = channelsOf(type).indexOfFirst { it.id == item.id }

    override fun getLastIndexForCurrentcategory(type: SourceDataType): Int = channelsOf(type).lastIndex

    /**
     * Built from the whole cache. An empty cache gives a count of 0 with both flags false.
     */
    override fun getAllCategory(): TvCategory =
        TvCategory(ALL_CATEGORY_ID, ALL_CATEGORY_NAME, channels.size, channels.any { !it.channel.free }, channels.any { it.channel.free })

    override suspend fun updateChannelFavoritesState(channelId: Int, isFavorite: Boolean): DataResult<Any> {
        // The server is asked first; memory changes only if it succeeds.
        val result = api.addRemoveFavoritesStateChannels(channelId, isFavorite)
        if (result.requestStatus !is RequestStatus.SUCCESS) return DataResult(result.requestStatus, null)
        synchronized(favoriteIds) { if (isFavorite) favoriteIds += channelId else favoriteIds -= channelId }
        // Changes the cached item in place, so lists already holding it show the new flag without
        // a rebuild.
        getChannelItemById(channelId)?.isFavorite = isFavorite
        return DataResult.success(isFavorite)
    }

    override suspend fun updateChannelItem(item: ChannelItem): DataResult<ChannelItem> = updateChannelItemById(item.id)

    /** Reads the channel from the server again and stores it. */
    override suspend fun updateChannelItemById(channelId: Int): DataResult<ChannelItem> {
        // Downloads the whole channel list and picks out the one channel.
        val result = api.getTvChannelsList(null, false)
        if (result.requestStatus !is RequestStatus.SUCCESS) return DataResult(result.requestStatus, null)
        val channel = result.data!!.channels.firstOrNull { it.id == channelId } ?: return DataResult.error("channel $channelId not found", 404)
        // Stores only this channel and deletes nothing.
        live.dbSource.syncChannels(listOf(channel), emptyList())
        rebuildCache()
        // Relies on the channel just stored showing up in the rebuilt cache.
        return DataResult.success(getChannelItemById(channelId)!!)
    }

    override suspend fun getChannelsItemsByChannel(channels: List<BaseChannel>, isHideLocked: Boolean): List<ChannelItem> =
        channels.filter { !(isHideLocked && it.locked) }.map { toItem(it) }

    /** The guide from the start of the catch-up window to one day ahead. */
    override suspend fun getEpgItemsByBaseChannels(channels: List<BaseChannel>): DataResult<List<EpgItem>> {
        val window = epg.getGuideWindow(System.currentTimeMillis())
        return getEpgItems(channels, window.first, window.last + 1)
    }

    /** The guide of the channels between two times (epoch milliseconds), each channel's programmes in time order. */
    suspend fun getEpgItems(channels: List<BaseChannel>, fromMillis: Long, toMillis: Long): DataResult<List<EpgItem>> {
        // One request covers every channel. A channel missing from the result gets an empty
        // programme list.
        val result = epg.getEpgProgrammes(channels.map { it.id }, fromMillis, toMillis)
        if (result.requestStatus !is RequestStatus.SUCCESS) return DataResult(result.requestStatus, null)
        return DataResult.success(channels.map { EpgItem(toItem(it), result.data!![it.id].orEmpty()) })
    }

    /** time is the archive start (epoch milliseconds or seconds); 0 asks for live. */
    override suspend fun getTVUrl(channelId: Int, time: Long, isCatchupScreen: Boolean, rewindType: RewindType?): DataResult<TVUrl> =
        api.getTvUrlNew(channelId, if (time > MILLIS_THRESHOLD) time / 1000 else time, isCatchupScreen, rewindType)

    override suspend fun updateWatchedParams(time: Long, channelId: Int) {
        // Moves the channel to the front. Example: [3, 5, 7] watched 5 becomes [5, 3, 7]; past
        // RECENT_SIZE the oldest ids are removed from the end.
        recentChannelIds.remove(channelId)
        recentChannelIds.add(0, channelId)
        while (recentChannelIds.size > RECENT_SIZE) recentChannelIds.removeAt(recentChannelIds.lastIndex)
        synchronized(watchCounts) { watchCounts[channelId] = (watchCounts[channelId] ?: 0) + 1 }
    }

    override fun isTvChannelsCacheEmpty(): Boolean = channels.isEmpty()

    override fun getCatchupByChannelId(channelId: Int): CatchupItem? = catchupItems[channelId]

    override suspend fun getSmartCatchupsForChannel(programmeItem: ChannelItem, useDayFilter: Boolean, useWeekFilter: Boolean): List<SmartCatchUpProgrammeItem> {
        val programmes = catchup.getProgrammes(programmeItem.id, CATCHUP_PAGE_SIZE).data.orEmpty()
        val nowSec = System.currentTimeMillis() / 1000
        val window = when {
            // The day filter wins over the week filter. A programme that started two days ago is
            // kept with the week filter and dropped with the day filter. A failed call gives an
            // empty list.
            useDayFilter -> DAY_SEC
            useWeekFilter -> 7 * DAY_SEC
            else -> Long.MAX_VALUE
        }
        return programmes.filter { nowSec - it.startSec <= window }.map { SmartCatchUpProgrammeItem(it, programmeItem.id) }
    }

    override suspend fun getProgrammesCatchUpUrl(channelId: Int, id: Int, timeshift: Int): DataResult<CatchUpUrl> =
        api.getProgrammesCatchUpUrl(channelId, id, timeshift)

    override fun setUpCatchupsData(catchups: List<Catchup>?) {
        // Replaces the catch-up list directly; the next rebuildCache overwrites it from the stored
        // channels and catch-up items.
        this.catchups = catchups.orEmpty()
    }

    override fun insertRecentlyWatchedCatchup(parentChannelId: Int, programme: CatchupProgramme, channel: CatchupChannel, timestamp: Long) {
        // Replaces any earlier entry for the same programme on the same channel, so each pair
        // keeps only its latest timestamp.
        recentCatchups.removeAll { it.programme.id == programme.id && it.parentChannelId == parentChannelId }
        recentCatchups.add(CatchupDashboardItem(parentChannelId, programme, channel, timestamp))
    }

    override suspend fun getRecentlyWatchedCatchupProgramms(): DataResult<List<CatchupDashboardItem>> =
        DataResult.success(recentCatchups.sortedByDescending { it.timestamp })

    override fun clearCache() {
        // Only the three derived lists are emptied. Catch-up items, favourites and the recent
        // lists stay, and the next read rebuilds from the store.
        channels = emptyList()
        categories = emptyList()
        catchups = emptyList()
    }

    override fun clearAll() {
        // Clears the stored channels as well as every in-memory list and set.
        live.dbSource.tvDao.clear()
        clearCache()
        catchupItems = emptyMap()
        synchronized(favoriteIds) { favoriteIds.clear() }
        recentChannelIds.clear()
        synchronized(watchCounts) { watchCounts.clear() }
        recentCatchups.clear()
    }

    /**
     * Returns the type only when it has at least one channel; otherwise null.
     */
    override fun getTypeIfValid(type: SourceDataType): SourceDataType? = type.takeIf { getCategorySize(it) > 0 }

    override fun saveLastUpdateTvContentDBTime(timeMilliseconds: Long) = sharedPreferences.saveTvContentLastUpdateTime(timeMilliseconds)

    override fun getLastUpdateTvContentDBTime(): Long = sharedPreferences.getTvContentLastUpdateTime()

    companion object {
        const val ALL_CATEGORY_ID = 0
        const val ALL_CATEGORY_NAME = "All"
        // The favourites and recent ids are negative, so channelsInCategory checks them ahead of
        // the id > 0 category branch.
        const val FAVORITES_CATEGORY_ID = -10
        const val FAVORITES_CATEGORY_NAME = "Favorites"
        const val RECENT_CATEGORY_ID = -11
        const val RECENT_CATEGORY_NAME = "Recently watched"
        private const val CATCHUP_PAGE_SIZE = 200
        private const val LIBRARY_PAGE_SIZE = 20
        private const val RECENT_SIZE = 20
        private const val DAY_SEC = 86_400L
        // In getTVUrl a time above this value counts as milliseconds and is divided by 1000.
        // Example: 200,000,000,000 becomes 200,000,000, while a smaller value passes unchanged.
        private const val MILLIS_THRESHOLD = 100_000_000_000L
        private val ALL_BUNDLES = CustomData(id = -1, name = "bundles")
    }
}
