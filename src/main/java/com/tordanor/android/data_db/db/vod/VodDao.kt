package com.tordanor.android.data_db.db.vod

import android.database.sqlite.SQLiteDatabase
import com.tordanor.android.data_db.db.TordanorDatabase
import com.tordanor.android.data_db.db.TordanorDatabase.Companion.values

/** Movies and TV shows in the local store, by kind ("movie", "tvshow") and id, as JSON. */
class VodDao(private val db: TordanorDatabase) {

    fun items(kind: String): Map<Int, String> = db.query("SELECT id, json FROM vod_item WHERE kind = ? ORDER BY id", kind) { it.getInt(0) to it.getString(1) }.toMap()

    fun put(kind: String, id: Int, json: String) = db.transaction {
        insertWithOnConflict("vod_item", null, values("kind" to kind, "id" to id, "json" to json), SQLiteDatabase.CONFLICT_REPLACE)
        Unit
    }

    fun clear(kind: String) = db.transaction { delete("vod_item", "kind = ?", arrayOf(kind)) }
}
