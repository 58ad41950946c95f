/*
 * Replays one see-all card call with stored arguments whenever it is invoked with a Composer, and
 * classId picks which card is drawn.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.updateChangedFlags
import androidx.compose.ui.Modifier

import coil.util._Calls

class StbSeeAllCardsContent(
  val modifier: Modifier,
  val size: Long,
  val changed: Int,
  val defaultFlags: Int,
  val classId: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, value: Int) {
        // classId 0 gives the vertical card and any other value the horizontal one. Both branches
        // set the lowest bit of changed before it goes through updateChangedFlags.
        return when (classId) {
            0 -> _Calls.StbSeeAllCardVertical_eVKgIn8(modifier, size, composer, updateChangedFlags(changed or 1), defaultFlags)
            else -> _Calls.StbSeeAllCardHorizontal_eVKgIn8(modifier, size, composer, updateChangedFlags(changed or 1), defaultFlags)
        }
    }
}
