/*
 * Binds a CustomSubsSize to a click callback, producing a no-argument function that reports that
 * size when invoked.
 */
package com.tordanor.media_ui.compose.stb.settings

import com.tordanor.android.base_core.domain.CustomSubsSize

internal class SizeClickAction(
  private val onClick: (size: CustomSubsSize) -> Unit,
  private val size: CustomSubsSize,
) : () -> Unit {

  override fun invoke() {
    onClick(size)
  }
}
