/*
 * Packs four one-argument behaviors into one Function1, chosen by classId: 0 updates rows through
 * a SupportSQLiteDatabase, 1 reacts to PIN text input, 2 restores grid focus inside a disposable
 * effect, and any other id starts a player and returns its dispose effect. Each secondary
 * constructor fixes classId and stores its arguments in the five generic fields, whose names fit
 * only the database branch. Each branch casts those fields back to the types its constructor
 * passed in.
 */
package androidx.room

import android.content.ContentValues
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.compose.NothingToDispose
import androidx.sqlite.db.SupportSQLiteDatabase
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.stb.horizontal_row.StbGridFocusController
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.object_style.mobile.PlayerDisposeEffect
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3
import kotlin.jvm.internal.Lambda

@Suppress("UNCHECKED_CAST")
class `AutoClosingRoomOpenHelper$AutoClosingSupportSQLiteDatabase$update$1` private constructor(
    // Selects which of the merged lambda bodies runs.
    @JvmField val classId: Int,
    @JvmField val conflictAlgorithm: Int,
    @JvmField val table: Any?,
    @JvmField val whereClause: Any?,
    @JvmField val values: Any?,
    @JvmField val whereArgs: Any?,
) : Lambda<Any?>(1),
    Function1<Any?, Any?> {

    /**
     * Builds the PIN-input behavior (classId 1): the int becomes conflictAlgorithm, the callback
     * goes to table, the entered-text state to whereClause, the stored PIN state to values and the
     * error flag to whereArgs.
     */
    constructor(
        i: Int,
        function: Function1<Int, Unit>,
        state: MutableState<String>,
        state1: State<String>,
        state2: MutableState<Boolean>,
    ) : this(1, i, function, state, state1, state2)

    /**
     * Builds the player behavior with classId 3, which invoke reaches only through its else
     * branches.
     */
    constructor(
        handler: MobilePlayerStateHandler,
        mediaObject: TordanorMediaObject,
        media: ExoPlayerMedia3,
        function: Function1<*, *>,
        i: Int,
    ) : this(3, i, handler, mediaObject, media, function)

    /**
     * Builds the focus behavior (classId 2); the nullable integer is compared with i when the
     * effect runs.
     */
    constructor(
        integer: Int?,
        i: Int,
        controller: StbGridFocusController,
        requester: FocusRequester,
        owner: FocusManager,
    ) : this(2, i, integer, controller, requester, owner)

    fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        when (classId) {
            2 -> {
                val integer = table as Int?
                val i = conflictAlgorithm
                // With integer 5 and i 5, this item registers its FocusRequester as the
                // controller's last one; with null or 3, it only checks whether i equals the
                // controller's last focused index.
                if (integer == null || integer != i) {
                    val controller = whereClause as StbGridFocusController
                    val lastFocusedIndex = controller.lastFocusedIndex
                    if (lastFocusedIndex != null && i == lastFocusedIndex) {
                        val isNeedRestore = controller.isNeedRestore
                        // The flag is cleared before acting, so one set flag triggers at most one
                        // restore.
                        controller.isNeedRestore = false
                        if (isNeedRestore) {
                            (whereArgs as FocusManager).clearFocus()
                            controller.requestLastFocus()
                        }
                    }
                } else {
                    (whereClause as StbGridFocusController).updateLastFocusRequester(values as FocusRequester, true)
                }
                return NothingToDispose()
            }
            else -> {
                val handler = table as MobilePlayerStateHandler
                val mediaObject = whereClause as TordanorMediaObject
                // Playback starts when the effect enters, and the returned PlayerDisposeEffect
                // gets the same handler, object, player, callback and int for its cleanup.
                handler.run(mediaObject)
                handler.startNew()
                val media = values as ExoPlayerMedia3
                val function = whereArgs as Function1<Any?, Unit>
                val i = conflictAlgorithm
                return PlayerDisposeEffect(
                    handler,
                    mediaObject,
                    media,
                    function,
                    i,
                )
            }
        }
    }

    override fun invoke(p1: Any?): Any? {
        return when (classId) {
            0 -> {
                val database = p1 as SupportSQLiteDatabase
                database.update(
                    table as String,
                    conflictAlgorithm,
                    values as ContentValues,
                    whereClause as String?,
                    whereArgs as Array<Any?>?,
                )
            }
            1 -> {
                val countChars = p1 as String
                // Only input of exactly four characters is checked: "1234" is stored and tested,
                // "12" is stored and clears the error flag, and five characters change no state at
                // all.
                if (countChars.length == 4) {
                    (whereClause as MutableState<String>).value = countChars
                    val pinCode = (values as State<String>).value
                    val pid = conflictAlgorithm
                    // A passing check hands pid to the callback, while a failing one sets the
                    // error flag and keeps the entered text.
                    if (PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(pinCode, pid)) {
                        (table as Function1<Int, Unit>).invoke(pid)
                    } else {
                        (whereArgs as MutableState<Boolean>).value = true
                    }
                } else if (countChars.length < 4) {
                    (whereClause as MutableState<String>).value = countChars
                    (whereArgs as MutableState<Boolean>).value = false
                }
                Unit
            }
            // Both remaining ids go through the typed overload, so p1 must be a
            // DisposableEffectScope or the cast throws.
            2 -> invoke(p1 as DisposableEffectScope)
            else -> invoke(p1 as DisposableEffectScope)
        }
    }
}
