/*
 * Opens the app's SQLite file, creates its six tables on first use and wipes them whenever the
 * schema version rises. The DAOs write through transaction and read through query, and values
 * builds ContentValues from plain key-value pairs.
 */
package com.tordanor.android.data_db.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's local store (plain SQLite): TV channels and categories, catch-ups, VOD items, i18n
 * strings and persistent DRM licences. Each row keeps its id, a few columns the queries need and
 * the item itself as JSON.
 */
class TordanorDatabase(context: Context, name: String? = DB_NAME) : SQLiteOpenHelper(context, name, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE tv_channel (id INTEGER PRIMARY KEY, updated TEXT, position INTEGER NOT NULL, json TEXT NOT NULL)")
        db.execSQL("CREATE TABLE tv_category (id INTEGER PRIMARY KEY, position INTEGER NOT NULL, json TEXT NOT NULL)")
        db.execSQL("CREATE TABLE catchup (channel_id INTEGER PRIMARY KEY, json TEXT NOT NULL)")
        // The key pairs kind with id, so the same id can be stored once per kind.
        db.execSQL("CREATE TABLE vod_item (kind TEXT NOT NULL, id INTEGER NOT NULL, json TEXT NOT NULL, PRIMARY KEY (kind, id))")
        db.execSQL("CREATE TABLE i18n (language TEXT NOT NULL, key TEXT NOT NULL, value TEXT NOT NULL, PRIMARY KEY (language, key))")
        db.execSQL("CREATE TABLE drm_license (key_id TEXT PRIMARY KEY, license BLOB NOT NULL, expires_at INTEGER NOT NULL, saved_at INTEGER NOT NULL)")
    }

    /**
     * Licences in drm_license are dropped along with everything else.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Everything here is a cache of server data: drop and rebuild.
        for (table in listOf("tv_channel", "tv_category", "catchup", "vod_item", "i18n", "drm_license")) {
            db.execSQL("DROP TABLE IF EXISTS $table")
        }
        onCreate(db)
    }

    /**
     * Commits only when block returns normally. An exception skips setTransactionSuccessful, so
     * endTransaction rolls back and the exception propagates.
     */
    fun <T> transaction(block: SQLiteDatabase.() -> T): T {
        val db = writableDatabase
        db.beginTransaction()
        try {
            return db.block().also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Arguments bind to the ? placeholders in order. use closes the cursor even if row throws, and
     * a query with no rows gives an empty list.
     */
    fun <T> query(sql: String, vararg args: String, row: (Cursor) -> T): List<T> =
        readableDatabase.rawQuery(sql, args).use { c -> buildList { while (c.moveToNext()) add(row(c)) } }

    companion object {
        const val DB_NAME = "tordanor.db"
        /**
         * Raising this runs onUpgrade on existing installs, which empties every table.
         */
        const val VERSION = 1

        /**
         * Types other than Int, Long, String and ByteArray are stored as text through toString,
         * e.g. true becomes "true"; null becomes SQL NULL.
         */
        fun values(vararg pairs: Pair<String, Any?>) = ContentValues().apply {
            for ((k, v) in pairs) when (v) {
                null -> putNull(k)
                is Int -> put(k, v)
                is Long -> put(k, v)
                is String -> put(k, v)
                is ByteArray -> put(k, v)
                else -> put(k, v.toString())
            }
        }
    }
}
