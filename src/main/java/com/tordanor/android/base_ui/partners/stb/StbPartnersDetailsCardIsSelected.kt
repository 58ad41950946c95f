/*
 * Predicate that reports whether the fake focus engine's selected item index equals this card's
 * index.
 */
package com.tordanor.android.base_ui.partners.stb

import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbFakeFocusEngine

class StbPartnersDetailsCardIsSelected(
    private val fakeFocusEngine: StbFakeFocusEngine,
    private val index: Int
): () -> Boolean {
    override fun invoke(): Boolean {
        return fakeFocusEngine.selectedItem.value == index
    }
}
