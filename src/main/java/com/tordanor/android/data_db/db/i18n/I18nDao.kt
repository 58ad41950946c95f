/*
 * Stores server UI strings as (language, key, value) rows and reads them back per language.
 */
package com.tordanor.android.data_db.db.i18n

import com.tordanor.android.data_db.db.TordanorDatabase
import com.tordanor.android.data_db.db.TordanorDatabase.Companion.values

/** Server-provided UI strings per language in the local store. */
class I18nDao(private val db: TordanorDatabase) {

    /** Replaces every string of [language] with [strings]. */
    fun replace(language: String, strings: Map<String, String>) = db.transaction {
        // Deleting first means keys missing from the new map disappear; an empty map simply clears
        // the language.
        delete("i18n", "language = ?", arrayOf(language))
        for ((key, value) in strings) insert("i18n", null, values("language" to language, "key" to key, "value" to value))
    }

    /**
     * An unknown language gives an empty map.
     */
    fun strings(language: String): Map<String, String> =
        db.query("SELECT key, value FROM i18n WHERE language = ?", language) { it.getString(0) to it.getString(1) }.toMap()

    fun languages(): List<String> = db.query("SELECT DISTINCT language FROM i18n ORDER BY language") { it.getString(0) }
}
