package com.tordanor.android.repository.parners_content

import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.gateways.net.ApiGetCalls

/** Partner products' network side: the api, in its Kotlin suspend form. */
class PartnersContentNetSource(apiGet: ApiGet) {
    val api = ApiGetCalls(apiGet)
}
