package com.tordanor.android.repository.bundles

import com.tordanor.android.repository.gateways.net.ApiGet

/** Bundles' network side: the api. */
class BundleNetSource(@JvmField val api: ApiGet)
