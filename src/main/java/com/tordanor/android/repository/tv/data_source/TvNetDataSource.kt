package com.tordanor.android.repository.tv.data_source

import com.tordanor.android.repository.gateways.net.ApiGet

/** Live TV's network side: the api. */
class TvNetDataSource(@JvmField val api: ApiGet)
