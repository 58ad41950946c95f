package com.tordanor.android.repository.tv.data_source

import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.gateways.net.ApiGetCalls

/** Live TV's network side: the api, in its Kotlin suspend form. */
class TvNetDataSource(apiGet: ApiGet) {
    @JvmField val api = ApiGetCalls(apiGet)
}
