package com.tordanor.android.data_db.db.catchup

import com.tordanor.android.data_db.db.TordanorDatabase
import com.tordanor.android.data_db.db.TordanorDatabase.Companion.values

/** The channels' catch-up descriptions in the local store, one JSON row per channel. */
class CatchupDao(private val db: TordanorDatabase) {

    fun all(): Map<Int, String> = db.query("SELECT channel_id, json FROM catchup ORDER BY channel_id") { it.getInt(0) to it.getString(1) }.toMap()

    fun replaceAll(rows: Map<Int, String>) = db.transaction {
        delete("catchup", null, null)
        for ((id, json) in rows) insert("catchup", null, values("channel_id" to id, "json" to json))
    }
}
