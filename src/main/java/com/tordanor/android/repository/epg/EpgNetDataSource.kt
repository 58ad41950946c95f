package com.tordanor.android.repository.epg

import com.tordanor.android.repository.gateways.net.ApiGet

/** The guide's network side: the api. */
class EpgNetDataSource(@JvmField val api: ApiGet)
