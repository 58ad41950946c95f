package com.tordanor.android.vod_core

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.live_events_core.LiveEventRepository
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.repository.gateways.net.BackendConnection
import com.tordanor.android.repository.gateways.net.BackendReply
import java.time.Instant
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/**
 * Test-side repositories until the data layer's VodRepositoryImpl / LiveEventRepositoryImpl are
 * in: the same calls, answered by the backend stand-in.
 */
class BackendVodRepository(val api: BackendConnection) : VodRepository, LiveEventRepository {
    private fun <T> result(reply: BackendReply, map: (JsonElement) -> T): DataResult<T> =
        if (reply.isOk) DataResult.success(map(reply.data!!)) else DataResult(RequestStatus.ERROR(reply.error, reply.code), null)

    private fun <T> page(reply: BackendReply, map: (JsonObject) -> T): DataResult<Content<T>> = result(reply) { json ->
        val o = json.asJsonObject
        Content(
            content = o.getAsJsonArray("items").map { map(it.asJsonObject) },
            totalElements = o.get("total").asInt,
            isLastPage = o.get("isLastPage").asBoolean,
        )
    }

    private fun purchase(o: JsonObject) =
        if (o.get("paid")?.asBoolean == true && o.get("purchased")?.asBoolean == true) PurchaseInfo(PurchaseType.PURCHASED, null, 0, 0) else null

    private fun movie(o: JsonObject) = Movie(
        id = o.get("id").asInt, name = o.get("title").asString,
        free = o.get("paid")?.asBoolean != true, purchaseInfo = purchase(o), isFavorite = o.get("favorite")?.asBoolean == true,
    )

    private fun show(o: JsonObject) = TvShow(
        id = o.get("id").asInt, name = o.get("title").asString,
        free = o.get("paid")?.asBoolean != true, purchaseInfo = purchase(o), isFavorite = o.get("favorite")?.asBoolean == true,
    )

    private fun event(o: JsonObject) = LiveEvent(
        id = o.get("id").asInt, name = o.get("title").asString,
        startTime = Instant.parse(o.get("start").asString).toEpochMilli().toString(),
        endTime = Instant.parse(o.get("end").asString).toEpochMilli().toString(),
        status = if (o.get("status").asString == "LIVE") LiveEventStatus.LIVE else if (o.get("status").asString == "UPCOMING") LiveEventStatus.UPCOMING else LiveEventStatus.FINISHED,
        recorded = o.get("recorded")?.asBoolean == true,
        free = o.get("paid")?.asBoolean != true, purchaseInfo = purchase(o), channelId = o.get("channelId").asInt,
    )

    override suspend fun getMoviesMainRows(): DataResult<List<SourceDataType>> {
        val categories = api.call("GET", "movies/categories")
        if (!categories.isOk) return DataResult(RequestStatus.ERROR(categories.error, categories.code), null)
        return DataResult.success(categories.data!!.asJsonArray.map {
            CustomSourceType.CustomDataType(CustomData(it.asJsonObject.get("id").asInt, it.asJsonObject.get("name").asString, CustomContentType.Mixed))
        })
    }

    override suspend fun getMovies(type: SourceDataType, request: BaseRequestModel) =
        page(api.call("GET", "movies", mapOf("category" to type.typeId.takeIf { it >= 0 }, "page" to request.page + 1, "pageSize" to request.count)), ::movie)

    override suspend fun getMovieById(id: Int) = result(api.call("GET", "movies/$id")) { movie(it.asJsonObject) }

    override suspend fun setMovieFavorite(id: Int, isFavorite: Boolean) =
        result(api.call("POST", "movie/$id/favorite", body = mapOf("favorite" to isFavorite))) { it.asJsonObject.get("favorite").asBoolean }

    override suspend fun getTvShows(type: SourceDataType, request: TvShowRequestModel) =
        page(api.call("GET", "tvshows", mapOf("page" to request.page + 1, "pageSize" to request.count)), ::show)

    override suspend fun getTvShowById(id: Int) = result(api.call("GET", "tvshows/$id")) { show(it.asJsonObject) }

    override suspend fun setTvShowFavorite(id: Int, isFavorite: Boolean) =
        result(api.call("POST", "tvshow/$id/favorite", body = mapOf("favorite" to isFavorite))) { it.asJsonObject.get("favorite").asBoolean }

    override suspend fun getTvShowSeasons(tvShowId: Int) = result(api.call("GET", "tvshows/$tvShowId")) { json ->
        json.asJsonObject.getAsJsonArray("seasons").map {
            val s = it.asJsonObject
            TvShowSeason(id = s.get("id").asInt, name = "Season ${s.get("number").asInt}", tvShowId = tvShowId, number = s.get("number").asInt)
        }
    }

    override suspend fun getSeasonEpisodes(tvShowId: Int, seasonId: Int, request: BaseRequestModel) =
        result(api.call("GET", "tvshows/$tvShowId/seasons/$seasonId")) { json ->
            val all = json.asJsonObject.getAsJsonArray("episodes").map {
                val e = it.asJsonObject
                TvShowEpisode(id = e.get("id").asInt, name = e.get("title").asString, seasonId = seasonId, tvShowId = tvShowId, number = e.get("number").asInt)
            }
            val from = request.page * request.count
            Content(content = all.drop(from).take(request.count), totalElements = all.size, isLastPage = from + request.count >= all.size)
        }

    override suspend fun getLiveEvents(type: SourceDataType, request: BaseRequestModel) =
        page(api.call("GET", "live-events", mapOf("page" to request.page + 1, "pageSize" to request.count)), ::event)

    override suspend fun getLiveEventById(id: Int) = result(api.call("GET", "live-events/$id")) { event(it.asJsonObject) }
}

/** A repository signed in to the stand-in as [username]. */
suspend fun signedInRepository(username: String = "demo", password: String = "demo1234"): BackendVodRepository {
    val api = BackendConnection(BackendStandIn.baseUrl)
    api.sessionToken = api.call("POST", "auth/login", body = mapOf("username" to username, "password" to password))
        .data!!.asJsonObject.get("token").asString
    return BackendVodRepository(api)
}

/** Waits (up to 5 s) until [condition] holds. */
suspend fun awaitTrue(condition: () -> Boolean) {
    withTimeout(5_000) { while (!condition()) delay(20) }
}
