/*
 * Declares the TV data contract for categories, channels, bundles, catch-ups, EPG items, stream
 * URLs and watch history. Most loading calls suspend and wrap their results in DataResult. Lookups
 * by id, position or name do not suspend and return nullable items. SourceDataType selects which
 * channel list a lookup, position or size refers to. Some calls return bare lists, Unit or a
 * nullable pair instead of DataResult, so callers must handle failure differently for each method.
 */
package com.tordanor.android.base_core.domain.tv_core

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RewindType
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.request_model.ChannelsBundleRequestModel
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

interface TVRepository {

    /**
     * The payload is typed Any, so callers can only check success or failure and cannot read
     * useful data.
     */
    suspend fun updateTvContent(): DataResult<Any>
    /**
     * All three access flags default to true, so a call with no arguments passes true for each of
     * them.
     */
    suspend fun getTvCategoryList(isPayed: Boolean = true, isFree: Boolean = true, isSubscription: Boolean = true): DataResult<List<TvCategory>>
    /**
     * Takes the same flags as getTvCategoryList but has no defaults, so every call must give all
     * three.
     */
    suspend fun getTvCategoryListForCatchups(isPayed: Boolean, isFree: Boolean, isSubscription: Boolean): DataResult<List<TvCategory>>
    /**
     * isHideLocked defaults to true when it is omitted.
     */
    suspend fun getTvChannels(type: SourceDataType, isHideLocked: Boolean = true): DataResult<List<ChannelItem>>
    suspend fun getZeroPageContent(type: SourceDataType, source: Int, isHideLocked: Boolean, searchData: SearchData?): DataResult<Content<BaseNameEntity>>
    suspend fun getBundles(requestModel: ChannelsBundleRequestModel): DataResult<Content<BundleItem>>
    suspend fun getAvailableCatchups(): DataResult<List<Catchup>>
    suspend fun getAvailableCatchupsByCategoryId(categoryId: Int): DataResult<List<Catchup>>
    suspend fun refreshCatchups(): DataResult<List<Catchup>>
    suspend fun refreshChannelsPageByItems(items: List<ChannelItem>): DataResult<List<ChannelItem>>
    /**
     * Both catch-up programme refreshes return lists grouped under Long keys. This one takes a
     * whole ChannelItem, and the next one takes only the channel id.
     */
    suspend fun refreshProgrammsForCatchup(channel: ChannelItem): DataResult<Map<Long, List<CatchupProgramme>>>
    suspend fun refreshCatchupProgrammsByChannelId(channelId: Int): DataResult<Map<Long, List<CatchupProgramme>>>

    /**
     * This call and the next two work on one bundle, by item or by id, and each needs the custom
     * bundle type.
     */
    suspend fun updateSingleBundle(bundle: BundleItem, bundleType: CustomSourceType.CustomBundleType): DataResult<BundleItem>
    suspend fun updateSingleBundleById(bundleId: Int, bundleType: CustomSourceType.CustomBundleType): DataResult<BundleItem>
    suspend fun getSingleBundleItemById(bundleId: Int, bundleType: CustomSourceType.CustomBundleType): DataResult<BundleItem>
    /**
     * Returns a nullable Pair instead of a DataResult, so null is the only failure signal.
     * numberString and category may also be null.
     */
    suspend fun getChannelItemByNumber(numberString: String?, category: TvCategory?, source: Int, isHideLocked: Boolean, type: SourceDataType): Pair<TvCategory, ChannelItem>?
    suspend fun getTypesForTvMainScreen(isShowTotal: Boolean, isShowFav: Boolean, isShowCatchUp: Boolean, isShowRecent: Boolean, tvType: TvType): List<SourceDataType>
    /**
     * isStripped defaults to false but isHideLocked after it has no default. A call that skips
     * isStripped must therefore name isHideLocked.
     */
    suspend fun getCustomChannelsData(
        customData: CustomData,
        requestModel: BaseRequestModel,
        isStripped: Boolean = false,
        isHideLocked: Boolean
    ): DataResult<Content<ChannelItem>>

    suspend fun getLibraryItemsForChannels(
        source: Int,
        categoryId: Int,
        isHideLocked: Boolean,
        isHd: Boolean,
        isSecond: Boolean
    ): DataResult<Content<ChannelItem>>

    /**
     * Does not suspend and returns a single String rather than a list of names.
     */
    fun getAllPurchasedBundlesNames(): String
    /**
     * This call and the next two return bare lists with no DataResult wrapper, so their type
     * carries no failure state.
     */
    suspend fun getMostWatchedChannels(): List<ChannelItem>
    suspend fun getRecentlyWatchedItems(): List<ChannelItem>
    suspend fun getCarouselFeaturedChannelsItems(): List<ChannelItem>
    fun saveLatestTVChannelId(channelId: Int)
    fun getChannelItemById(id: Int): ChannelItem?
    fun getChannelItemByPosition(position: Int, type: SourceDataType): ChannelItem?
    fun getLatestChannelItem(name: String?, category: TvCategory?): ChannelItem?
    fun getCategorySize(type: SourceDataType): Int
    /**
     * Returns the Int position of the item within the list chosen by type.
     */
    fun getItemPosition(item: ChannelItem, type: SourceDataType): Int
    fun getLastIndexForCurrentcategory(type: SourceDataType): Int
    fun getAllCategory(): TvCategory
    /**
     * Sets the favourite state from the given boolean; it does not toggle it.
     */
    suspend fun updateChannelFavoritesState(channelId: Int, isFavorite: Boolean): DataResult<Any>
    suspend fun updateChannelItem(item: ChannelItem): DataResult<ChannelItem>
    suspend fun updateChannelItemById(channelId: Int): DataResult<ChannelItem>
    suspend fun getChannelsItemsByChannel(channels: List<BaseChannel>, isHideLocked: Boolean): List<ChannelItem>
    suspend fun getEpgItemsByBaseChannels(channels: List<BaseChannel>): DataResult<List<EpgItem>>
    /**
     * rewindType may be null. The other arguments are required.
     */
    suspend fun getTVUrl(channelId: Int, time: Long, isCatchupScreen: Boolean, rewindType: RewindType?): DataResult<TVUrl>
    /**
     * Returns Unit, so the caller gets no outcome of the update.
     */
    suspend fun updateWatchedParams(time: Long, channelId: Int)
    fun isTvChannelsCacheEmpty(): Boolean
    fun getCatchupByChannelId(channelId: Int): CatchupItem?
    suspend fun getSmartCatchupsForChannel(programmeItem: ChannelItem, useDayFilter: Boolean = false, useWeekFilter: Boolean = false): List<SmartCatchUpProgrammeItem>
    suspend fun getProgrammesCatchUpUrl(channelId: Int, id: Int, timeshift: Int): DataResult<CatchUpUrl>
    /**
     * Accepts null as well as a list of catch-ups.
     */
    fun setUpCatchupsData(catchups: List<Catchup>?)
    /**
     * The caller supplies the timestamp instead of it being read inside the call.
     */
    fun insertRecentlyWatchedCatchup(parentChannelId: Int, programme: CatchupProgramme, channel: CatchupChannel, timestamp: Long)
    suspend fun getRecentlyWatchedCatchupProgramms(): DataResult<List<CatchupDashboardItem>>
    /**
     * Resetting is split into two separate calls, clearCache and clearAll.
     */
    fun clearCache()
    fun clearAll()
    /**
     * The result is nullable, so callers must handle null before using the returned type.
     */
    fun getTypeIfValid(type: SourceDataType): SourceDataType?
    fun saveLastUpdateTvContentDBTime(timeMilliseconds: Long)
    /**
     * Reads back the Long millisecond value that saveLastUpdateTvContentDBTime stores.
     */
    fun getLastUpdateTvContentDBTime(): Long
}
