/*
 * Stores the arguments of one of three composable calls and replays them when invoked with a
 * Composer, acting as a (Composer, Int) -> Unit lambda. Each public constructor packs its
 * arguments into shared, loosely typed slots and records a kind. invoke reads that kind and casts
 * each slot back to the type that constructor put there. The primary constructor is private, so
 * the kind and the slot contents are always set together.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.media.Track

class StbComposableCallWrapper private constructor(
    private val kind: Int,
    private val onClick: Any?,
    private val isChecked: Boolean,
    private val title: Any?,
    private val isLastInList: Boolean,
    private val firstItemFocusRequester: Any?,
    private val isFirstInList: Boolean,
    private val changed: Int,
    private val default: Int,
) : (Composer, Int) -> Unit {

    /**
     * Kind 1: the duration goes into the onClick slot, isLive into isChecked and the modifier into
     * firstItemFocusRequester.
     */
    constructor(
        item: String,
        maxDurationMs: Long?,
        modifier: Modifier,
        isLive: Boolean,
        isLastInList: Boolean,
        isFirstInList: Boolean,
        changed: Int,
        defaultBits: Int,
    ) : this(1, maxDurationMs, isLive, item, isLastInList, modifier, isFirstInList, changed, defaultBits)

    /**
     * Kind 0: every slot holds what its name says.
     */
    constructor(
        itemClick: () -> Unit,
        item: String,
        isChecked: Boolean,
        requester: FocusRequester,
        isLastInList: Boolean,
        isFirstInList: Boolean,
        changed: Int,
        defaultBits: Int,
    ) : this(0, itemClick, isChecked, item, isLastInList, requester, isFirstInList, changed, defaultBits)

    /**
     * Kind 2: the track sits in onClick, the click lambda in title and the currently checked track
     * in firstItemFocusRequester.
     */
    constructor(
        item: Track?,
        isChecked: Boolean,
        itemClick: (Track) -> Unit,
        isLastInList: Boolean,
        currentChecked: Track?,
        isFirstInList: Boolean,
        changed: Int,
        defaultBits: Int,
    ) : this(2, item, isChecked, itemClick, isLastInList, currentChecked, isFirstInList, changed, defaultBits)

    override fun invoke(composer: Composer, index: Int) {
        // Bit 0 is forced on before the Compose runtime adjusts the flags, so changed 0b110
        // becomes 0b111.
        val changedFlags = updateChangedFlags(changed or 0b1)
        // Each cast below must match its constructor's slot layout, or it throws
        // ClassCastException. Kind 2 reaches the else branch.
        when (kind) {
            1 -> StbCardProgressIndicatorNew(
                progress = title as String,
                lastMayBeWatchedPosition = onClick as Long?,
                modifier = firstItemFocusRequester as Modifier,
                isLiveStream = isChecked,
                isLastInList = isLastInList,
                isFirstInList = isFirstInList,
                composer = composer,
                changed = changedFlags,
                defaultBits = default
            )
            0 -> StbLoginLanguageItem(
                onClick = onClick as (() -> Unit),
                title = title as String,
                isChecked = isChecked,
                firstItemFocusRequester = firstItemFocusRequester as FocusRequester,
                isLastInList = isLastInList,
                isFirstInList = isFirstInList,
                composer = composer,
                changed = changedFlags,
                defaultBits = default
            )
            else -> StbSettingsTrackItem(
                item = onClick as Track?,
                isChecked = isChecked,
                itemClick = title as ((Track)->Unit),
                isLastInList = isLastInList,
                currentChecked = firstItemFocusRequester as Track?,
                isFirstInList = isFirstInList,
                composer,
                changedFlags,
                default
            )
        }
    }
}
