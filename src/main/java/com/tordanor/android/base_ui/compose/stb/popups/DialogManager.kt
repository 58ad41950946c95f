package com.tordanor.android.base_ui.compose.stb.popups

import androidx.annotation.StringRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_ui.compose.stb.PopupDto

/** A plain message dialog: its title. */
data class StbDefaultDialogDto(@StringRes val titleResId: Int) {
    val message: Int get() = titleResId
}

/**
 * The dialogs shown over the screens: one content dialog (payment, lock, access, partner) and one
 * plain message dialog. Null means none is shown.
 */
class DialogManager {
    private val _dialogDto: MutableState<PopupDto?> = mutableStateOf(null)
    val dialogDto: State<PopupDto?> = _dialogDto

    private val _dialogDefaultDto: MutableState<StbDefaultDialogDto?> = mutableStateOf(null)
    val dialogDefaultDto: State<StbDefaultDialogDto?> = _dialogDefaultDto

    fun updateDialogDto(dto: PopupDto?) {
        _dialogDto.value = dto
    }

    fun updateDefaultDialogDto(dto: StbDefaultDialogDto?) {
        _dialogDefaultDto.value = dto
    }
}

val LocalDialogManager = compositionLocalOf { DialogManager() }
