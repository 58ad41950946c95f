package com.tordanor.android.repository.push

import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.gateways.net.ApiGetCalls

/** Push tokens' network side: the api, in its Kotlin suspend form. */
class PushNetDataSource(apiGet: ApiGet) {
    @JvmField val api = ApiGetCalls(apiGet)
}
