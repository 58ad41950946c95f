package com.tordanor.android.repository.localization

import com.tordanor.android.repository.gateways.net.ApiGet

/** The server UI strings' network side: the api. */
class I18nNetDataSource(@JvmField val api: ApiGet)
