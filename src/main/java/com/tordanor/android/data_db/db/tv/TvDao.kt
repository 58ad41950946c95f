package com.tordanor.android.data_db.db.tv

import android.database.sqlite.SQLiteDatabase
import com.tordanor.android.data_db.db.TordanorDatabase
import com.tordanor.android.data_db.db.TordanorDatabase.Companion.values

/** A stored row: the item's id, its server update time (channels only) and the item as JSON. */
class StoredRow(val id: Int, val updated: String?, val json: String)

/** TV channels and categories in the local store, kept in server order. */
class TvDao(private val db: TordanorDatabase) {

    /** Stored channel ids with their server update times. */
    fun channelsIdTime(): Map<Int?, String?> = db.query("SELECT id, updated FROM tv_channel") { c ->
        c.getInt(0) to (if (c.isNull(1)) null else c.getString(1))
    }.toMap()

    fun channels(): List<StoredRow> = db.query("SELECT id, updated, json FROM tv_channel ORDER BY position") { c ->
        StoredRow(c.getInt(0), if (c.isNull(1)) null else c.getString(1), c.getString(2))
    }

    /** Applies one sync: [upserts] are inserted or replaced, [deleteIds] removed, in one transaction. */
    fun syncChannels(upserts: List<StoredRow>, deleteIds: List<Int>) = db.transaction {
        for (id in deleteIds) delete("tv_channel", "id = ?", arrayOf(id.toString()))
        val existing = query("tv_channel", arrayOf("id", "position"), null, null, null, null, null).use { c ->
            buildMap { while (c.moveToNext()) put(c.getInt(0), c.getInt(1)) }
        }
        var next = (existing.values.maxOrNull() ?: -1) + 1
        for (row in upserts) {
            val position = existing[row.id] ?: next++
            insertWithOnConflict("tv_channel", null, values("id" to row.id, "updated" to row.updated, "position" to position, "json" to row.json),
                SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    fun categories(): List<StoredRow> = db.query("SELECT id, json FROM tv_category ORDER BY position") { c -> StoredRow(c.getInt(0), null, c.getString(1)) }

    fun replaceCategories(rows: List<StoredRow>) = db.transaction {
        delete("tv_category", null, null)
        rows.forEachIndexed { i, row -> insert("tv_category", null, values("id" to row.id, "position" to i, "json" to row.json)) }
    }

    fun clear() = db.transaction {
        delete("tv_channel", null, null)
        delete("tv_category", null, null)
        Unit
    }
}
