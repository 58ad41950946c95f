package com.tordanor.android.repository.parners_content

import com.tordanor.android.repository.gateways.net.ApiGet

/** Partner products' network side: the api. */
class PartnersContentNetSource(@JvmField val api: ApiGet)
