package com.tordanor.android.repository.main_frame

import com.tordanor.android.repository.gateways.net.ApiGet

/** The main frame's network side: the api. */
class MainFrameNetDataSource(@JvmField val api: ApiGet)
