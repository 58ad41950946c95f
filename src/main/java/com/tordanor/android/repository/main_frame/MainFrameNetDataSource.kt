package com.tordanor.android.repository.main_frame

import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.gateways.net.ApiGetCalls

/** The main frame's network side: the api, in its Kotlin suspend form. */
class MainFrameNetDataSource(apiGet: ApiGet) {
    @JvmField val api = ApiGetCalls(apiGet)
}
