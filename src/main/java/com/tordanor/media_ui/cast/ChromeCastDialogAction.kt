/*
 * Passes one fixed value to the stored callback, with classId choosing which one. Ids 0 to 20 each
 * have a value, and any other id passes PlayerSettingsState.Video. Several ids share a value: 0
 * and 8 pass false, 4 and 5 pass Description, 6 and 7 pass Next, 9 and 19 pass Subs(null), and 10
 * and 20 pass Audio. The callback takes Any?, so the receiver must handle whatever type its id
 * produces.
 */
package com.tordanor.media_ui.cast

import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbDetailsContentUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.details.StbVodDetailsExpandedState
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.entity.InnerCustomSubsState
import com.tordanor.media_ui.compose.entity.PlayerSettingsState
import com.tordanor.media_ui.compose.stb.PinInputAction

// Shared action: classId selects which value is passed to the captured callback.
class ChromeCastDialogAction(
    private val classId: Int,
    private val setShowDialog: (Any?) -> Unit,
) : Function0<Unit> {

    /**
     * Each case calls invokeAction, and the value is chosen there.
     */
    override operator fun invoke() {
        when (classId) {
            0 -> invokeAction()
            1 -> invokeAction()
            2 -> invokeAction()
            3 -> invokeAction()
            4 -> invokeAction()
            5 -> invokeAction()
            6 -> invokeAction()
            7 -> invokeAction()
            8 -> invokeAction()
            9 -> invokeAction()
            10 -> invokeAction()
            11 -> invokeAction()
            12 -> invokeAction()
            13 -> invokeAction()
            14 -> invokeAction()
            15 -> invokeAction()
            16 -> invokeAction()
            17 -> invokeAction()
            18 -> invokeAction()
            19 -> invokeAction()
            20 -> invokeAction()
            else -> invokeAction()
        }
    }

    fun invokeAction() {
        // Both fields are read once into locals and then used in the switch.
        val classIdField = classId
        val setShowDialogField = setShowDialog
        when (classIdField) {
            0 -> { setShowDialogField(false) }
            1 -> { setShowDialogField(PlayerExtendedState.Disable) }
            2 -> { setShowDialogField(StbDetailsContentUiState.Top) }
            3 -> { setShowDialogField(StbVodDetailsExpandedState.Common) }
            4 -> { setShowDialogField(StbVodDetailsExpandedState.Description) }
            5 -> { setShowDialogField(StbVodDetailsExpandedState.Description) }
            6 -> { setShowDialogField(MediaAction.Next) }
            7 -> { setShowDialogField(MediaAction.Next) }
            8 -> { setShowDialogField(false) }
            // Subs(null) opens subtitles with no inner screen, while ids 12 to 16 nest a specific
            // InnerCustomSubsState.
            9 -> { setShowDialogField(PlayerSettingsState.Subs(null)) }
            10 -> { setShowDialogField(PlayerSettingsState.Audio) }
            11 -> { setShowDialogField(PlayerSettingsState.Video) }
            12 -> { setShowDialogField(PlayerSettingsState.Subs(InnerCustomSubsState.SubsList(null))) }
            13 -> { setShowDialogField(PlayerSettingsState.Subs(InnerCustomSubsState.Main(null))) }
            14 -> { setShowDialogField(PlayerSettingsState.Subs(InnerCustomSubsState.TextSize)) }
            15 -> { setShowDialogField(PlayerSettingsState.Subs(InnerCustomSubsState.TextColor)) }
            16 -> { setShowDialogField(PlayerSettingsState.Subs(InnerCustomSubsState.BackgroundColor)) }
            // This id always adds the digit "0", and id 18 sends Minus to remove one.
            17 -> { setShowDialogField(PinInputAction.Add("0")) }
            18 -> { setShowDialogField(PinInputAction.Minus) }
            19 -> { setShowDialogField(PlayerSettingsState.Subs(null)) }
            20 -> { setShowDialogField(PlayerSettingsState.Audio) }
            else -> { setShowDialogField(PlayerSettingsState.Video) }
        }
    }
}
