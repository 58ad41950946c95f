package com.tordanor.android.base_ui.compose.common

import androidx.compose.ui.graphics.Color

/** Backgrounds of category cards, taken in turn by the card's place in its list. */
private val categoryBackgrounds = listOf(
    Color(0xFF2F80ED), Color(0xFF7B2FF7), Color(0xFFF107A3), Color(0xFF56CCF2), Color(0xFF43A047), Color(0xFFE53935),
)

/** The background of the category card at [index]; the colours repeat after the last. */
fun getCategoryBgId(index: Int): Color = categoryBackgrounds[Math.floorMod(index, categoryBackgrounds.size)]
