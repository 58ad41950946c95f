/*
 * Sends a POST request to the v1/getAndroidInboxMessages path and turns the reply into a
 * NetworkResult that holds campaign data. The request body is built from the request's default
 * params plus the app-open flag, the device model and the last sync time. Any throwable while
 * building or sending is caught and becomes a failure response. A success body is parsed
 * leniently: if it is blank, has no messagesInfo or is not valid JSON, the result is an empty
 * CampaignData, and entries that fail to convert are dropped one at a time.
 */
package com.moengage.pushamp.internal.repository.remote

import android.os.Build
import coil.request.RequestService
import coil.util._Calls
import coil.util._FileSystems
import com.moengage.core.internal.ComplianceHelper
import com.moengage.core.internal.model.NetworkResult
import com.moengage.core.internal.model.ResultFailure
import com.moengage.core.internal.model.ResultSuccess
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.rest.NetworkResponse
import com.moengage.core.internal.rest.RequestType
import com.moengage.core.internal.rest.ResponseFailure
import com.moengage.core.internal.rest.ResponseSuccess
import com.moengage.pushamp.internal.model.CampaignData
import com.moengage.pushamp.internal.model.PushAmpSyncRequest
import com.moengage.rtt.internal.repository.remote.ApiManager
import org.json.JSONObject

/**
 * The request is built and sent with apiManager's sdkInstance, but parse errors are logged through
 * the constructor's sdkInstance.
 */
internal class RemoteRepositoryImpl(
    private val sdkInstance: SdkInstance,
    private val apiManager: ApiManager
) : RemoteRepository {

    private val responseParser = ComplianceHelper(sdkInstance, 2)

    private val tag = "PushAmp_5.2.2_RemoteRepository"

    override fun fetchCampaignsFromServer(request: PushAmpSyncRequest): NetworkResult {
        sdkInstance.logger.log(message = { "$tag syncFromServer(): will try to fetch PushAmp campaigns from the server" })

        val apiSdkInstance = apiManager.sdkInstance

        val response: NetworkResponse = try {
            val uri = _Calls.getBaseUriBuilder(apiSdkInstance)
                .appendEncodedPath("v1/getAndroidInboxMessages")
                .build()
            val requestBuilder = _Calls.getBaseRequestBuilder(
                uri,
                RequestType.POST,
                apiManager.sdkInstance,
                request.networkDataEncryptionKey,
                apiManager.interceptorRequestHandlers,
                _FileSystems.isForeground
            )
            val defaultParams = request.defaultParams
            // This flag is put on the underlying JSONObject, so it goes out as a JSON boolean,
            // while model and last_updated go out as strings through putString.
            defaultParams.jsonObject.put("on_app_open", request.isFromAppOpen)
            defaultParams.putString("model", Build.MODEL)
            defaultParams.putString("last_updated", request.lastSyncTime.toString())

            // The resulting body has the shape {"query_params": {...default params...}}.
            requestBuilder.jsonBody = JSONObject().put("query_params", defaultParams.jsonObject)
            requestBuilder.shouldCloseConnectionAfterRequest = request.shouldCloseConnectionAfterRequest
            RequestService(requestBuilder.build(), apiSdkInstance).executeRequest()
        } catch (t: Throwable) {
            apiSdkInstance.logger.log(1, t, message = { "$tag syncFromServer(): failed to fetch PushAmp campaigns" })
            // Because of this catch, a failure while building or sending reaches the caller as
            // ResultFailure(null) and is not thrown.
            ResponseFailure(-100, "")
        }

        return when (response) {
            is ResponseSuccess -> {
                val data = response.data
                val campaignData = try {
                    if (data.isBlank()) {
                        CampaignData(emptyList())
                    } else {
                        val responseJson = JSONObject(data)
                        // This flag is read from the response, not the request, and defaults to
                        // false when absent; it is passed to every campaign conversion below.
                        val isFromAppOpen = responseJson.optBoolean("on_app_open", false)
                        if (!responseJson.has("messagesInfo")) {
                            CampaignData(emptyList())
                        } else {
                            val messages = responseJson.getJSONArray("messagesInfo")
                            val campaigns = ArrayList<Any?>(messages.length())
                            for (i in 0 until messages.length()) {
                                try {
                                    val campaignJson = messages.getJSONObject(i)
                                    campaigns.add(ComplianceHelper.jsonPayloadToMap(isFromAppOpen, campaignJson))
                                } catch (e: Exception) {
                                    // A malformed campaign is skipped; the rest are still parsed.
                                    sdkInstance.logger.log(1, e, message = { "$tag processSuccessResponse(): failed to parse campaign" })
                                }
                            }
                            CampaignData(campaigns)
                        }
                    }
                } catch (e: Exception) {
                    // This catch covers a non-JSON body or a messagesInfo value that is not an
                    // array; either case still yields ResultSuccess with an empty list.
                    sdkInstance.logger.log(1, e, message = { "$tag processSuccessResponse(): failed to parse response" })
                    CampaignData(emptyList())
                }
                // The result is a success whenever the server answered successfully, even if no
                // campaign could be parsed.
                ResultSuccess(campaignData)
            }

            is ResponseFailure -> ResultFailure(null)
        }
    }
}
