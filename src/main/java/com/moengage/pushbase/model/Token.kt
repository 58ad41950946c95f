/*
 * Bundles several unrelated roles into one class that holds two untyped slots, pushToken and
 * service, plus a classId. Each constructor fills the slots for one role, and each method casts
 * them to the types it needs. Roles: byte forwarding for an async DataCallback, a Showtime text
 * form, wrapping of HLS playlist parsers, mapping trigger campaigns to and from database rows, and
 * inserting rows through a DatabaseHelper. A method only works on an instance built by the
 * constructor that put the matching types into the slots.
 */
package com.moengage.pushbase.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.upstream.ParsingLoadable
import androidx.work.impl.OperationImpl
import coil.util._Logs
import com.koushikdutta.async.ByteBufferList
import com.koushikdutta.async.DataEmitter
import com.koushikdutta.async.callback.DataCallback
import com.moengage.core.MoEngage
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.storage.database.`BaseDao$query$1`
import com.moengage.core.internal.storage.database.DatabaseHelper
import com.moengage.trigger.evaluator.internal.models.CampaignModule
import com.moengage.trigger.evaluator.internal.models.entity.TriggerCampaignEntity
import com.tordanor.media_ui.players.content_steering.media_source.hls.HlsMultivariantPlaylist
import com.tordanor.media_ui.players.content_steering.media_source.hls.HlsPlaylistParserFactory
import com.tordanor.media_ui.players.exo_media3.`ExoPlayerMedia3$drmDownloadListener$1`
import org.json.JSONException
import org.json.JSONObject

class Token : DataCallback, HlsPlaylistParserFactory {
    // Selects which role this instance plays (used by toString).
    @JvmField
    val classId: Int

    /**
     * The meaning of pushToken and service depends on the constructor used. Methods cast them
     * directly, so a mismatched instance throws ClassCastException at the cast.
     */
    @JvmField
    val pushToken: Any?

    @JvmField
    val service: Any?

    constructor(classId: Int, pushToken: Any?, service: Any?) {
        this.classId = classId
        this.pushToken = pushToken
        this.service = service
    }

    /**
     * Role 1 keeps the companion in service and the target ByteBufferList in pushToken, which
     * onDataAvailable fills.
     */
    constructor(companion: MoEngage.Companion?, list: ByteBufferList?) {
        this.classId = 1
        this.service = companion
        this.pushToken = list
    }

    /**
     * Role 2 is read back by toString. For example, Token("10:00", "11:30") prints
     * Showtime(startTime='10:00', endTime='11:30').
     */
    constructor(startTime: String, endTime: String) {
        this.classId = 2
        this.pushToken = startTime
        this.service = endTime
    }

    /**
     * Role 4 keeps the helper in service for insert; pushToken holds a fixed tag string.
     */
    constructor(databaseHelper: DatabaseHelper) {
        this.classId = 4
        this.service = databaseHelper
        this.pushToken = "Core_BaseDao"
    }

    /**
     * Role 5 supplies the context and sdkInstance that both campaign mappers hand to the encrypt
     * and decrypt helpers.
     */
    constructor(context: Context, sdkInstance: SdkInstance) {
        this.classId = 5
        this.pushToken = context
        this.service = sdkInstance
    }

    override fun toString(): String {
        return when (classId) {
            2 -> "Showtime(startTime='" + (pushToken as String?) + "', endTime='" + (service as String?) + "')"
            else -> super.toString()
        }
    }

    /**
     * Passes the incoming list to get, with the buffer held in pushToken as the target.
     */
    override fun onDataAvailable(emitter: DataEmitter?, list: ByteBufferList) {
        list.get(this.pushToken as ByteBufferList)
    }

    /**
     * Intentionally empty: refresh listeners are ignored.
     */
    override fun setPlaylistRefresh(listener: `ExoPlayerMedia3$drmDownloadListener$1`?) {
    }

    /**
     * Wraps the parser made by the factory in pushToken in an OperationImpl, together with the
     * List in service and the constant 12. This needs the general constructor with those two
     * types.
     */
    override fun createPlaylistParser(): ParsingLoadable.Parser<HlsPlaylist?> {
        return OperationImpl((this.pushToken as HlsPlaylistParserFactory).createPlaylistParser(), this.service as List<*>, 12)
    }

    override fun createPlaylistParser(
        multivariantPlaylist: HlsMultivariantPlaylist?,
        previousMediaPlaylist: HlsMediaPlaylist?
    ): ParsingLoadable.Parser<HlsPlaylist?> {
        return OperationImpl(
            (this.pushToken as HlsPlaylistParserFactory).createPlaylistParser(multivariantPlaylist, previousMediaPlaylist),
            this.service as List<*>,
            12
        )
    }

    /**
     * Reads columns by fixed position 1 to 8, skipping 0, so the query's column order must match.
     * Both JSON columns pass through decryptValueIfRequired before parsing, and malformed JSON
     * throws JSONException. With no enrichedEventName the event stays null, and a missing
     * attribute object becomes an empty JSONObject.
     */
    @Throws(JSONException::class)
    fun triggerCampaignEntityFromCursor(cursor: Cursor): TriggerCampaignEntity {
        val campaignId: String = cursor.getString(1)
        val module: CampaignModule = CampaignModule.valueOf(cursor.getString(2))
        val context = this.pushToken as Context
        val sdkInstance = this.service as SdkInstance
        var encryptedData: String = cursor.getString(3)
        encryptedData = _Logs.decryptValueIfRequired(context, sdkInstance, encryptedData)
        val campaignPath = JSONObject(encryptedData)
        val primaryEventTime: Long = cursor.getLong(4)
        val campaignExpiryTime: Long = cursor.getLong(5)
        val timeForSecondCondition: Long = cursor.getLong(6)
        val jobId = cursor.getInt(7)
        encryptedData = cursor.getString(8)
        encryptedData = _Logs.decryptValueIfRequired(context, sdkInstance, encryptedData)
        val jsonObject = JSONObject(encryptedData)
        var enrichedEvent: Event? = null
        if (jsonObject.has("enrichedEventName")) {
            val eventName: String = jsonObject.getString("enrichedEventName")
            val eventAttributes = jsonObject.optJSONObject("enrichedEventAttribute") ?: JSONObject()
            enrichedEvent = Event(eventName, eventAttributes)
        }
        return TriggerCampaignEntity(
            campaignId, module, campaignPath, primaryEventTime, campaignExpiryTime,
            timeForSecondCondition, jobId, enrichedEvent
        )
    }

    /**
     * Builds the row that triggerCampaignEntityFromCursor reads back, passing both JSON values
     * through encryptValueIfRequired.
     */
    @Throws(JSONException::class)
    fun contentValuesFromCampaignEntity(campaignEntity: TriggerCampaignEntity): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("campaign_id", campaignEntity.campaignId)
        contentValues.put("module", campaignEntity.campaignModule.name)
        val context = this.pushToken as Context
        val sdkInstance = this.service as SdkInstance
        var campaignPath = campaignEntity.campaignPath.toString()
        campaignPath = _Logs.encryptValueIfRequired(context, sdkInstance, campaignPath)
        contentValues.put("trigger_campaign_path", campaignPath)
        contentValues.put("primary_event_time", campaignEntity.primaryEventTime)
        contentValues.put("campaign_expiry_time", campaignEntity.campaignExpiryTime)
        contentValues.put("time_for_secondary_event", campaignEntity.allowedDurationForSecondaryCondition)
        contentValues.put("job_id", campaignEntity.jobId)
        val lastPerformedPrimaryEvent = campaignEntity.lastPerformedPrimaryEvent
        // With no event this stores "{}", which the reader maps back to a null event because the
        // key is absent. An event named "login" stores
        // {"enrichedEventName":"login","enrichedEventAttribute":{...}}.
        val jsonObject =
            if (lastPerformedPrimaryEvent == null) JSONObject()
            else JSONObject().put("enrichedEventName", lastPerformedPrimaryEvent.name)
                .put("enrichedEventAttribute", lastPerformedPrimaryEvent.attributes)
        campaignPath = jsonObject.toString()
        campaignPath = _Logs.encryptValueIfRequired(context, sdkInstance, campaignPath)
        contentValues.put("last_primary_event", campaignPath)
        return contentValues
    }

    /**
     * Returns the row id from insert. Any Throwable, including a ClassCastException when service
     * is not an SQLiteOpenHelper, is logged and becomes -1, so callers must test for -1 rather
     * than catch.
     */
    fun insert(tableName: String, contentValue: ContentValues): Long {
        return try {
            val sQLiteDatabase = (this.service as SQLiteOpenHelper).writableDatabase
            sQLiteDatabase.insert(tableName, null, contentValue)
        } catch (unused: Throwable) {
            MoEngage.Companion.print(1, unused, null, `BaseDao$query$1`(this, 3))
            -1L
        }
    }
}
