package com.tordanor.android.repository.login.data_source

import com.tordanor.android.repository.gateways.net.ApiGet

/** Login's network side: the api. */
class LoginNetDataSource(@JvmField val api: ApiGet)
