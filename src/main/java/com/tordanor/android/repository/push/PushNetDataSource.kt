package com.tordanor.android.repository.push

import com.tordanor.android.repository.gateways.net.ApiGet

/** Push tokens' network side: the api. */
class PushNetDataSource(@JvmField val api: ApiGet)
