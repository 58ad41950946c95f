package com.tordanor.android.base_ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * The update counter of the grid item being drawn: the grid bumps it when the item-update bus
 * names the item, and the card keys its content on it so it is drawn anew. Null outside a grid
 * item, and for items without a real id.
 */
val LocalInternalKeyStateProvider: ProvidableCompositionLocal<MutableIntState?> = compositionLocalOf { null }
