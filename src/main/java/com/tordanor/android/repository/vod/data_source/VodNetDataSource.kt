package com.tordanor.android.repository.vod.data_source

import com.tordanor.android.repository.gateways.net.ApiGet

/** Movies' and TV shows' network side: the api. */
class VodNetDataSource(@JvmField val api: ApiGet)
