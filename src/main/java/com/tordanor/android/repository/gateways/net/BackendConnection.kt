/*
 * Turns backend calls into Retrofit requests and answers. call maps a method name, path, query and
 * optional body onto one of four Retrofit methods, then folds the response into a BackendReply,
 * keeping "data" on success or the error text on failure. events streams server-sent events from
 * the same server as a Flow of payloads. Both read shared volatile state: the session token and
 * the current service. recreate, redirect and resetRedirect replace that service with a fresh
 * Retrofit build over the same OkHttpClient, so a request already started keeps the service it
 * read.
 */
package com.tordanor.android.repository.gateways.net

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.Url
import java.net.URL
import java.util.concurrent.TimeUnit

/** The backend's JSON calls: each answers {"data": ...} or {"error": ..., "code": ...}. */
interface BackendService {
    @GET
    suspend fun get(@Url path: String, @QueryMap query: Map<String, String>, @Header("Authorization") auth: String?): Response<JsonElement>

    @POST
    suspend fun post(@Url path: String, @QueryMap query: Map<String, String>, @Header("Authorization") auth: String?, @Body body: JsonElement): Response<JsonElement>

    @PUT
    suspend fun put(@Url path: String, @QueryMap query: Map<String, String>, @Header("Authorization") auth: String?, @Body body: JsonElement): Response<JsonElement>

    @DELETE
    suspend fun delete(@Url path: String, @QueryMap query: Map<String, String>, @Header("Authorization") auth: String?): Response<JsonElement>
}

/** One reply: the HTTP code and either the data or the server's error text. */
class BackendReply(val code: Int, val data: JsonElement?, val error: String?) {
    val isOk get() = code in 200..299
}

/**
 * The HTTP mechanism behind ApiGet: a Retrofit service on the configured base URL, the session
 * token from the last login, and a temporary redirect to another server.
 */
class BackendConnection(baseUrl: String) {
    val gson = Gson()
    /**
     * Shared by every service that build makes, and by events, which derives a copy with the read
     * timeout switched off.
     */
    private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build()

    /**
     * Read on each call and when each events stream starts; null sends no Authorization header,
     * otherwise it goes out as "Bearer <token>".
     */
    @Volatile var sessionToken: String? = null
    @Volatile private var configuredUrl: URL = normalize(baseUrl)
    @Volatile private var redirectUrl: URL? = null
    @Volatile private var service: BackendService = build(configuredUrl)

    val currentUrl: URL get() = redirectUrl ?: configuredUrl

    fun recreate(baseUrl: String) {
        configuredUrl = normalize(baseUrl)
        redirectUrl = null
        service = build(configuredUrl)
    }

    /**
     * A malformed URL makes normalize throw before any field changes, so the previous server stays
     * in use.
     */
    fun redirect(url: String) {
        redirectUrl = normalize(url)
        service = build(redirectUrl!!)
    }

    fun resetRedirect() {
        redirectUrl = null
        service = build(configuredUrl)
    }

    suspend fun call(method: String, path: String, query: Map<String, Any?> = emptyMap(), body: Any? = null): BackendReply {
        // Null values are dropped and the rest turned to text, e.g. {page=2, q=null} becomes
        // {page="2"}.
        val q = query.filterValues { it != null }.mapValues { it.value.toString() }
        val auth = sessionToken?.let { "Bearer $it" }
        val json = when (body) {
            null -> JsonObject()
            is JsonElement -> body
            else -> gson.toJsonTree(body)
        }
        // Retrofit resolves a @Url with a leading slash from the host root, so against base path
        // api/ the path "/users" would reach /users instead of api/users.
        val path1 = path.removePrefix("/")
        val response = when (method) {
            "GET" -> service.get(path1, q, auth)
            "POST" -> service.post(path1, q, auth, json)
            "PUT" -> service.put(path1, q, auth, json)
            "DELETE" -> service.delete(path1, q, auth)
            else -> throw IllegalArgumentException(method)
        }
        if (response.isSuccessful) {
            // Only the top-level "data" member is kept; an empty body or one without "data" gives
            // null, and a body that is not a JSON object makes asJsonObject throw.
            return BackendReply(response.code(), response.body()?.asJsonObject?.get("data"), null)
        }
        // A JSON body gives its "error" string, e.g. {"error":"Bad token","code":401} yields "Bad
        // token"; plain text such as "Gateway timeout" is kept whole; no error body leaves error
        // null.
        val error = response.errorBody()?.string()?.let { raw ->
            runCatching { JsonParser.parseString(raw).asJsonObject.get("error")?.asString }.getOrNull() ?: raw
        }
        return BackendReply(response.code(), null, error)
    }

    /** The session's server-sent events at [path]: each event's data, until the stream ends. */
    fun events(path: String): Flow<String> = callbackFlow {
        // Resolved against currentUrl, so a redirect made before collection starts also moves the
        // stream; the token is read once, here.
        val request = Request.Builder().url(URL(currentUrl, path.removePrefix("/")))
            .apply { sessionToken?.let { header("Authorization", "Bearer $it") } }.build()
        val listener = object : EventSourceListener() {
            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                trySend(data)
            }

            override fun onClosed(eventSource: EventSource) {
                channel.close()
            }

            // Closes without a cause, so a failed stream ends the flow just as a normal close
            // does.
            override fun onFailure(eventSource: EventSource, t: Throwable?, response: okhttp3.Response?) {
                channel.close()
            }
        }
        // A read timeout of 0 means none, since the stream may sit idle between events far longer
        // than the shared client's 20 seconds.
        val source = EventSources.createFactory(client.newBuilder().readTimeout(0, TimeUnit.SECONDS).build()).newEventSource(request, listener)
        awaitClose { source.cancel() }
    }

    private fun build(url: URL): BackendService = Retrofit.Builder()
        .baseUrl(url.toString())
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(BackendService::class.java)

    companion object {
        /** The setting that names the backend: system property "backend.url", else env BACKEND_URL. */
        fun configuredBaseUrl(): String? =
            System.getProperty("backend.url")?.takeIf { it.isNotBlank() } ?: System.getenv("BACKEND_URL")?.takeIf { it.isNotBlank() }

        // Retrofit wants a base URL ending in "/", e.g. "h/api" becomes "h/api/"; a malformed
        // string throws MalformedURLException.
        private fun normalize(url: String): URL = URL(if (url.endsWith("/")) url else "$url/")
    }
}
