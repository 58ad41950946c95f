package com.tordanor.android.repository.live_events

import com.tordanor.android.repository.gateways.net.ApiGet

/** Live events' network side: the api. */
class LiveEventNetSource(@JvmField val api: ApiGet)
