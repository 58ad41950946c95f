package com.tordanor.android.repository.global_search

import com.tordanor.android.repository.gateways.net.ApiGet

/** Global search's network side: the api. */
class GlobalSearchNetSource(@JvmField val api: ApiGet)
