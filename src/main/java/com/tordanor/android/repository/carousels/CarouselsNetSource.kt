package com.tordanor.android.repository.carousels

import com.tordanor.android.repository.gateways.net.ApiGet

/** Carousels' and banners' network side: the api. */
class CarouselsNetSource(@JvmField val api: ApiGet)
