/*
 * Re-runs one of two composables with the stored modifier and action when invoked with a Composer,
 * passing the stored changed flags through updateChangedFlags; the incoming flags argument is not
 * read.
 */
package com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar

import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.updateChangedFlags
import androidx.compose.ui.Modifier

import coil.util._Contexts
import coil.util._Logs

import kotlin.reflect.KFunction

// Restart lambda shared by the top and bottom bar: classId 0 recomposes the top bar, any other value the bottom bar.
internal class CustomTopBarComponentLambda(
    private val modifier: Modifier,
    private val onAction: KFunction<*>,
    private val changed: Int,
    private val classId: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        when (classId) {
            // Bit 0 is forced on before the flags are passed, so changed = 4 becomes 5 and changed
            // = 5 stays 5.
            0 -> _Logs.CustomTopBarComponent(
                modifier,
                onAction,
                composer,
                updateChangedFlags(changed or 0b1)
            )
            else -> _Contexts.CustomBottomBarComponent(
                modifier,
                onAction,
                composer,
                updateChangedFlags(changed or 0b1)
            )
        }
    }
}
