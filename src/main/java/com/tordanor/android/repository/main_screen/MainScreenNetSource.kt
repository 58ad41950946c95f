package com.tordanor.android.repository.main_screen

import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.gateways.net.ApiGetCalls

/** The home screen's network side: the api, in its Kotlin suspend form. */
class MainScreenNetSource(apiGet: ApiGet) {
    @JvmField val api = ApiGetCalls(apiGet)
}
