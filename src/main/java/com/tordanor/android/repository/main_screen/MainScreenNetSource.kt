package com.tordanor.android.repository.main_screen

import com.tordanor.android.repository.gateways.net.ApiGet

/** The home screen's network side: the api. */
class MainScreenNetSource(@JvmField val api: ApiGet)
