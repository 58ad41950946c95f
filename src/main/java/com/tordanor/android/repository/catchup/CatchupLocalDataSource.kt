package com.tordanor.android.repository.catchup

import com.google.gson.Gson
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupItem
import com.tordanor.android.data_db.db.catchup.CatchupDbSourceImpl
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet

/** Catch-up's stored side: the last catch-up channel list (local store, one row per channel) and the preferences. */
class CatchupLocalDataSource(@JvmField val sharedPreferencesGet: SharedPreferencesGet, @JvmField val dbSource: CatchupDbSourceImpl) {
    private val gson = Gson()

    suspend fun saveCatchups(items: List<CatchupItem>) = dbSource.saveCatchups(items.associate { it.channelId to gson.toJson(it) })

    suspend fun getCatchups(): List<CatchupItem> = dbSource.getCatchups().values.map { gson.fromJson(it, CatchupItem::class.java) }
}
