// Stand-in for androidx.tvprovider (not served): programs of the TV provider as ContentValues, written through the ContentResolver.
package androidx.tvprovider.media.tv

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/** The TV provider's column names. */
internal object Columns {
    const val CHANNEL_ID = "channel_id"
    const val DURATION_MILLIS = "duration_millis"
    const val ID = "_id"
    const val INTERNAL_PROVIDER_ID = "internal_provider_id"
    const val LAST_ENGAGEMENT_TIME_UTC_MILLIS = "last_engagement_time_utc_millis"
    const val LAST_PLAYBACK_POSITION_MILLIS = "last_playback_position_millis"
    const val POSTER_ART_URI = "poster_art_uri"
    const val SHORT_DESCRIPTION = "short_description"
    const val TITLE = "title"
    const val TYPE = "type"
    const val WATCH_NEXT_TYPE = "watch_next_type"
}

/** The TV provider's contract: its program tables and Watch Next types. */
object TvContractCompat {
    const val WATCH_NEXT_TYPE_CONTINUE = 0
    const val WATCH_NEXT_TYPE_NEW = 2

    object PreviewPrograms {
        @JvmField
        val CONTENT_URI: Uri = Uri.parse("content://android.media.tv/preview_program")
    }

    object WatchNextPrograms {
        @JvmField
        val CONTENT_URI: Uri = Uri.parse("content://android.media.tv/watch_next_program")
    }
}

/** A program row: its column values as the provider stores them. */
abstract class BaseProgram internal constructor(protected val values: ContentValues) {
    val id: Long get() = values.getAsLong(Columns.ID) ?: -1L
    val title: String? get() = values.getAsString(Columns.TITLE)
    val internalProviderId: String? get() = values.getAsString(Columns.INTERNAL_PROVIDER_ID)

    /** The values to insert or update, without the row id (the provider gives it). */
    fun toContentValues(): ContentValues = ContentValues(values).apply { remove(Columns.ID) }

    abstract class Builder<T : Builder<T>> {
        protected val values = ContentValues()

        @Suppress("UNCHECKED_CAST")
        private fun put(key: String, value: Any?): T {
            when (value) {
                null -> values.putNull(key)
                is String -> values.put(key, value)
                is Long -> values.put(key, value)
                is Int -> values.put(key, value)
            }
            return this as T
        }

        fun setTitle(title: String?): T = put(Columns.TITLE, title)
        fun setDescription(description: String?): T = put(Columns.SHORT_DESCRIPTION, description)
        fun setInternalProviderId(id: String?): T = put(Columns.INTERNAL_PROVIDER_ID, id)
        fun setPosterArtUri(uri: Uri?): T = put(Columns.POSTER_ART_URI, uri?.toString())
        fun setType(type: Int): T = put(Columns.TYPE, type)
        fun setDurationMillis(millis: Int): T = put(Columns.DURATION_MILLIS, millis)
        fun setLastPlaybackPositionMillis(millis: Int): T = put(Columns.LAST_PLAYBACK_POSITION_MILLIS, millis)
    }

    internal companion object {
        fun read(cursor: Cursor): ContentValues = ContentValues().apply {
            for (i in 0 until cursor.columnCount) {
                val name = cursor.getColumnName(i)
                when (cursor.getType(i)) {
                    Cursor.FIELD_TYPE_INTEGER -> put(name, cursor.getLong(i))
                    Cursor.FIELD_TYPE_STRING -> put(name, cursor.getString(i))
                    Cursor.FIELD_TYPE_NULL -> putNull(name)
                }
            }
        }
    }
}

/** A program of an app's channel on the home screen. */
class PreviewProgram private constructor(values: ContentValues) : BaseProgram(values) {
    val channelId: Long get() = values.getAsLong(Columns.CHANNEL_ID) ?: -1L

    class Builder : BaseProgram.Builder<Builder>() {
        fun setChannelId(channelId: Long): Builder = apply { values.put(Columns.CHANNEL_ID, channelId) }
        fun build(): PreviewProgram = PreviewProgram(ContentValues(values))
    }

    companion object {
        @JvmField
        val PROJECTION: Array<String> = arrayOf(
            Columns.ID, Columns.CHANNEL_ID, Columns.TITLE,
            Columns.INTERNAL_PROVIDER_ID, Columns.TYPE,
        )

        @JvmStatic
        fun fromCursor(cursor: Cursor): PreviewProgram = PreviewProgram(read(cursor))
    }
}

/** A program of the system's Watch Next row. */
class WatchNextProgram private constructor(values: ContentValues) : BaseProgram(values) {
    val watchNextType: Int get() = values.getAsInteger(Columns.WATCH_NEXT_TYPE) ?: -1
    /**
     * A missing position gives 0 in this stub, unlike androidx.tvprovider, which gives -1 for an
     * unset int column.
     */
    val lastPlaybackPositionMillis: Int get() = values.getAsInteger(Columns.LAST_PLAYBACK_POSITION_MILLIS) ?: 0

    class Builder : BaseProgram.Builder<Builder>() {
        fun setWatchNextType(type: Int): Builder = apply { values.put(Columns.WATCH_NEXT_TYPE, type) }
        fun setLastEngagementTimeUtcMillis(millis: Long): Builder =
            apply { values.put(Columns.LAST_ENGAGEMENT_TIME_UTC_MILLIS, millis) }
        fun build(): WatchNextProgram = WatchNextProgram(ContentValues(values))
    }

    companion object {
        @JvmField
        val PROJECTION: Array<String> = arrayOf(
            Columns.ID, Columns.TITLE, Columns.INTERNAL_PROVIDER_ID,
            Columns.WATCH_NEXT_TYPE, Columns.LAST_PLAYBACK_POSITION_MILLIS,
            Columns.DURATION_MILLIS,
        )

        @JvmStatic
        fun fromCursor(cursor: Cursor): WatchNextProgram = WatchNextProgram(read(cursor))
    }
}

/** Publishes and removes an app's preview programs in the TV provider. */
class PreviewChannelHelper(private val context: Context) {
    /** Inserts [program]; its new row id, or -1 when the provider took none. */
    fun publishPreviewProgram(program: PreviewProgram): Long {
        // Any SecurityException from the insert propagates from here. In androidx.tvprovider,
        // publishPreviewProgram catches it, logs it and returns -1.
        val uri = context.contentResolver.insert(TvContractCompat.PreviewPrograms.CONTENT_URI, program.toContentValues()) ?: return -1L
        return ContentUris.parseId(uri)
    }

    fun deletePreviewProgram(programId: Long) {
        // A SecurityException also propagates from this delete, which the library catches and logs
        // instead.
        context.contentResolver.delete(ContentUris.withAppendedId(TvContractCompat.PreviewPrograms.CONTENT_URI, programId), null, null)
    }
}
