/*
 * Requests focus on this requester only when the given size equals the selected one.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_core.domain.CustomSubsSize

internal fun FocusRequester.focusIfSelected(
  selectedSize: CustomSubsSize,
  size: CustomSubsSize,
) {
  if (selectedSize == size) {
    requestFocus()
  }
}
