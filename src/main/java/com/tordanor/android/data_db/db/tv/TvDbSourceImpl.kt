package com.tordanor.android.data_db.db.tv

import com.google.gson.Gson
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Stored TV channels and categories; the channel sync reads ids with update times and writes its lists here. */
class TvDbSourceImpl(val tvDao: TvDao, val sharedPreferences: SharedPreferencesGet) {
    private val gson = Gson()

    /** Stored channel id to its server update time, as the sync compares them. */
    suspend fun getChannelsIdTimeDto(): Map<Int?, String?> = withContext(Dispatchers.IO) { tvDao.channelsIdTime() }

    suspend fun getTvCategories(): List<TvCategory> = withContext(Dispatchers.IO) {
        tvDao.categories().map { gson.fromJson(it.json, TvCategory::class.java) }
    }

    suspend fun saveTvCategories(categories: List<TvCategory>) = withContext(Dispatchers.IO) {
        tvDao.replaceCategories(categories.map { StoredRow(it.id, null, gson.toJson(it)) })
    }

    suspend fun getChannels(): List<BaseChannel> = withContext(Dispatchers.IO) {
        tvDao.channels().map { gson.fromJson(it.json, BaseChannel::class.java) }
    }

    /** Applies one sync: inserted and updated channels stored with their server times, deleted ids removed. */
    suspend fun syncChannels(upserts: List<BaseChannel>, deleteIds: List<Int>) = withContext(Dispatchers.IO) {
        tvDao.syncChannels(upserts.map { StoredRow(it.id, it.updated, gson.toJson(it)) }, deleteIds)
        sharedPreferences.saveTvContentLastUpdateTime(System.currentTimeMillis())
    }
}
