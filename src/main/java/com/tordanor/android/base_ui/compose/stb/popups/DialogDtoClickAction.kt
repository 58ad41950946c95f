/*
 * Click handler for a locked item dialog. It ignores the Int it receives, closes the dialog, then
 * runs the dto's postAction.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.PopupDto

internal class DialogDtoClickAction(private val updateDialogDto: (PopupDto?) -> Unit, private val dto: PopupDto) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        // The dto must be a LockedVodDialogDto, or the cast on the next line throws.
        updateDialogDto(null)
        (dto as LockedVodDialogDto).postAction.invoke()
    }
}
