package com.tordanor.android.repository.epg

import com.tordanor.android.repository.gateways.db.SharedPreferencesGet

/** The guide's stored side: the shared preferences (how many catch-up days the guide reaches back). */
class EpgSharedPrefDataSource(@JvmField val sharedPreferencesGet: SharedPreferencesGet)
