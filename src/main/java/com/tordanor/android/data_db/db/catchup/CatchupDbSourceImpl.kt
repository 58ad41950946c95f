package com.tordanor.android.data_db.db.catchup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Stored catch-up descriptions, one JSON row per channel, replaced as a whole on refresh. */
class CatchupDbSourceImpl(val catchupDao: CatchupDao) {

    suspend fun saveCatchups(byChannelId: Map<Int, String>) = withContext(Dispatchers.IO) { catchupDao.replaceAll(byChannelId) }

    suspend fun getCatchups(): Map<Int, String> = withContext(Dispatchers.IO) { catchupDao.all() }
}
