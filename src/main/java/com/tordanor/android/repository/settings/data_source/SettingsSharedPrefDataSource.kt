package com.tordanor.android.repository.settings.data_source

import com.tordanor.android.repository.gateways.db.SharedPreferencesGet

/** Settings' stored side: the shared preferences. */
class SettingsSharedPrefDataSource(@JvmField val sharedPreferencesGet: SharedPreferencesGet)
