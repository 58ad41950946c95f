package com.tordanor.android.repository.login.data_source

import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.gateways.net.ApiGetCalls

/** Login's network side: the api, in its Kotlin suspend form. */
class LoginNetDataSource(apiGet: ApiGet) {
    @JvmField val api = ApiGetCalls(apiGet)
}
