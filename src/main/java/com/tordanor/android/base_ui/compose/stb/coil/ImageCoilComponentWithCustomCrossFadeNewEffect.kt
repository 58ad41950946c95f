/*
 * Syncs urlState with the DTO's URL, writing only when the two differ, so a null DTO sets the
 * state to null.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.runtime.MutableState

class ImageCoilComponentWithCustomCrossFadeNewEffect(
    private val logoUrl: LogoUrlDto?,
    private val urlState: MutableState<String?>,
) {
    fun run() {
        if (logoUrl?.logoUrl != urlState.value) {
            urlState.value = logoUrl?.logoUrl
        }
    }
}
