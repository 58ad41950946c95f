/*
 * Shared fixtures for TV tests. unsupported() builds an interface proxy that throws on every call;
 * FakeTvRepository delegates TVRepository to it and overrides only the calls the code under test
 * makes. A test that reaches any other method therefore fails with UnsupportedOperationException
 * naming that method. channel() builds ChannelItems whose categories match the repository's two
 * category types. FakeTvRepository serves a fixed line-up and records URL and saved-channel
 * requests. The top-level helpers replace the global AppConfig, store a subscriber PIN in real
 * shared preferences, and poll a condition.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RewindType
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.login.entity.LoginSendToRepositoryDTO
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import org.robolectric.RuntimeEnvironment
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvType
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchUpUrl
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupChannel
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupItem
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import java.lang.reflect.Proxy
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/** A category type of the TV screen in tests. */
data class TestCategoryType(val id: Int) : SourceDataType(id)

/** An interface object whose every call fails; tests override only what the code under test calls. */
inline fun <reified T> unsupported(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ ->
    throw UnsupportedOperationException(m.name)
} as T

/**
 * The channel's category list is id % 2 + 1: odd ids fall in category 2, even ids in 1 (id 3 gives
 * 2, id 4 gives 1). A catchup item exists only when catchupDays > 0, and its id is 100 + id
 * (channel 5 gives 105).
 */
fun channel(id: Int, number: Int, locked: Boolean = false, free: Boolean = true, acl: Boolean = false, catchupDays: Int = 0, purchase: PurchaseInfo? = null) =
    ChannelItem(
        BaseChannel(id, "Channel $id", number, "http://logo/$id.png", locked, free, purchase, null, null, acl, listOf(id % 2 + 1), "u"),
        if (catchupDays > 0) CatchupItem(100 + id, id, catchupDays, free, purchase, null) else null,
        false,
    )

/** An in-memory repository over a fixed channel line-up; URL requests are recorded. */
class FakeTvRepository(
    val channels: List<ChannelItem>,
    val programmes: Map<Int, List<EpgProgramme>> = emptyMap(),
    val catchups: List<Catchup> = emptyList(),
) : TVRepository by unsupported() {
    // Entries read "live/<channelId>" or "catchup/<channelId>/<programmeId>", in call order.
    val urlRequests = mutableListOf<String>()
    // Every id passed to saveLatestTVChannelId, duplicates included.
    val savedChannelIds = mutableListOf<Int>()

    // Ignores every flag and the TV type, and always returns categories 1 and 2.
    override suspend fun getTypesForTvMainScreen(isShowTotal: Boolean, isShowFav: Boolean, isShowCatchUp: Boolean, isShowRecent: Boolean, tvType: TvType) =
        listOf<SourceDataType>(TestCategoryType(1), TestCategoryType(2))

    // Keeps the channels whose category list holds the type's id; isHideLocked is ignored.
    override suspend fun getTvChannels(type: SourceDataType, isHideLocked: Boolean) =
        DataResult.success(channels.filter { type.typeId in it.channel.categoryIds })

    // Compares channelNumber as a string, so null or "07" never matches 7. A match comes paired
    // with TvCategory(0, "all"); the other arguments are ignored.
    override suspend fun getChannelItemByNumber(numberString: String?, category: TvCategory?, source: Int, isHideLocked: Boolean, type: SourceDataType) =
        channels.firstOrNull { it.channel.channelNumber.toString() == numberString }?.let { TvCategory(0, "all") to it }

    override fun saveLatestTVChannelId(channelId: Int) {
        savedChannelIds += channelId
    }

    // Time, screen and rewind type are ignored; every channel gets a live URL.
    override suspend fun getTVUrl(channelId: Int, time: Long, isCatchupScreen: Boolean, rewindType: RewindType?): DataResult<TVUrl> {
        urlRequests += "live/$channelId"
        return DataResult.success(TVUrl("http://localhost:8080/stream/live/$channelId.mpd"))
    }

    // first { } throws NoSuchElementException for a base channel missing from the line-up; a
    // channel with no programmes gets an empty list.
    override suspend fun getEpgItemsByBaseChannels(channels: List<BaseChannel>) =
        DataResult.success(channels.map { base -> EpgItem(this.channels.first { it.id == base.id }, programmes[base.id] ?: emptyList()) })

    override suspend fun getTvCategoryListForCatchups(isPayed: Boolean, isFree: Boolean, isSubscription: Boolean) =
        DataResult.success(listOf(TvCategory(1, "News"), TvCategory(2, "Sport")))

    override suspend fun getAvailableCatchupsByCategoryId(categoryId: Int) =
        DataResult.success(catchups.filter { categoryId in it.categoryIds })

    // Converts milliseconds to seconds and groups by the start of the UTC day using integer
    // division: startSec 90000 becomes key 86400.
    override suspend fun refreshCatchupProgrammsByChannelId(channelId: Int): DataResult<Map<Long, List<CatchupProgramme>>> =
        DataResult.success(
            (programmes[channelId] ?: emptyList()).map { CatchupProgramme(it.id, it.title, it.startMillis / 1000, it.stopMillis / 1000, channelId = channelId) }
                .groupBy { it.startSec / 86400 * 86400 },
        )

    // timeshift is ignored; the URL depends only on channel and programme ids.
    override suspend fun getProgrammesCatchUpUrl(channelId: Int, id: Int, timeshift: Int): DataResult<CatchUpUrl> {
        urlRequests += "catchup/$channelId/$id"
        return DataResult.success(CatchUpUrl("http://localhost:8080/stream/catchup/$channelId/$id.mpd"))
    }

    // Accepted and discarded, so tests can reach it without failing.
    override fun insertRecentlyWatchedCatchup(parentChannelId: Int, programme: CatchupProgramme, channel: CatchupChannel, timestamp: Long) {}
}

/** A device that answers every setting with its type's empty value. */
private val plainDevice = Proxy.newProxyInstance(SystemProvider::class.java.classLoader, arrayOf(SystemProvider::class.java)) { _, m, _ ->
    when (m.returnType) {
        // boolean methods answer false, int methods 0, String methods "" and List methods an empty
        // list.
        java.lang.Boolean.TYPE -> false
        Integer.TYPE -> 0
        String::class.java -> ""
        List::class.java -> emptyList<Any>()
        else -> null
    }
} as SystemProvider

/** Signs in as a subscriber, or as a guest. */
fun setupConfig(guest: Boolean) {
    // Replaces the global configuration, so the most recent call decides the mode.
    AppConfigProvider.setup(AppConfig(plainDevice).apply { setGuestMode(guest) })
}

/** Stores the subscriber's PIN as a login does; the application's PIN check reads it from there. */
fun storeSubscriberPin(pin: String) =
    TordanorSharedPreferences(RuntimeEnvironment.getApplication()).saveLoginData(LoginSendToRepositoryDTO(subscriberPin = pin))

/** Waits (up to 5 s) until the condition holds. */
fun awaitThat(condition: () -> Boolean) = runBlocking {
    // Checks every 10 ms on the calling thread without idling the main looper; withTimeout throws
    // TimeoutCancellationException after 5000 ms.
    withTimeout(5000) { while (!condition()) delay(10) }
}
