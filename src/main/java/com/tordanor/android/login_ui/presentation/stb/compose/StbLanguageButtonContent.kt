/*
 * Holds a language button's arguments so Compose can run it again as a (Composer, Int) function,
 * choosing the composable by classId.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester

// Restart entry point: re-runs the composable selected by classId with the stored changed flags.
class StbLanguageButtonContent(
    private val langBtnRequester: FocusRequester,
    private val onBack: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changedFlags: Int) {
        when (classId) {
            // The incoming changedFlags is ignored; the stored changed value, with its lowest bit
            // set, goes through updateChangedFlags. Only classId 0 reaches StbLanguageButton, and
            // every other value runs the preview variant.
            0 -> StbLanguageButton(langBtnRequester, onBack, composer, updateChangedFlags(changed or 1))
            else -> StbBundleItemPreviewContentRealFocus(
                langBtnRequester,
                onBack,
                composer,
                updateChangedFlags(changed or 1)
            )
        }
    }
}
