/*
 * Stores the arguments for one _Contexts.StbLiveIndicator_eopBjH0 call and replays that call each
 * time it is invoked with a Composer.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.updateChangedFlags
import androidx.compose.ui.Modifier

import coil.util._Contexts

class StbLiveIndicatorContent(
  val modifier: Modifier,
  val circleColor: Long,
  val textColor: Long,
  val isCaptionStyle: Boolean,
  val changedFlags: Int,
  val defaultFlags: Int,
) : (Composer, Int) -> Unit {

  override fun invoke(composer: Composer, value: Int) {
    // The Int argument of invoke is ignored, and changedFlags has its lowest bit set before it
    // goes through updateChangedFlags.
    _Contexts.StbLiveIndicator_eopBjH0(
      modifier,
      circleColor,
      textColor,
      isCaptionStyle,
      composer,
      updateChangedFlags(changedFlags or 1),
      defaultFlags
    )
  }
}
