package com.tordanor.android.repository.login.data_source

import com.tordanor.android.repository.gateways.db.SharedPreferencesGet

/** Login's stored side: the shared preferences. */
class LoginSharedPrefDataSource(@JvmField val sharedPreferencesGet: SharedPreferencesGet)
