package com.tordanor.android.repository.vod.data_source

import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.gateways.net.ApiGetCalls

/** Movies' and TV shows' network side: the api, in its Kotlin suspend form. */
class VodNetDataSource(apiGet: ApiGet) {
    @JvmField val api = ApiGetCalls(apiGet)
}
