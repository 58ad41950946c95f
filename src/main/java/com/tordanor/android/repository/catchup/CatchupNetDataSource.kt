package com.tordanor.android.repository.catchup

import com.tordanor.android.repository.gateways.net.ApiGet

/** Catch-up's network side: the api. */
class CatchupNetDataSource(@JvmField val api: ApiGet)
