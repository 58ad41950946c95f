/*
 * Key filter for the product screen: Back key events are claimed, and on key down a Back action
 * goes to the view model; any other key returns false so it is left unhandled.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.tordanor.android.base_core.domain.partners_product.PartnerProductAction

internal data class BackKeyHandler(private val viewModel: StbPartnersProductViewModel) : (KeyEvent) -> Boolean {
    // Consumes every Back key event, but only acts on key down.
    override fun invoke(event: KeyEvent): Boolean {
        return if (event.key == Key.Back) {
            if (event.type == KeyEventType.KeyDown) {
                viewModel.onAction(action = PartnerProductAction.Back)
            }
            // Key up also returns true, so the release is consumed as well.
            true
        } else {
            false
        }
    }
}
