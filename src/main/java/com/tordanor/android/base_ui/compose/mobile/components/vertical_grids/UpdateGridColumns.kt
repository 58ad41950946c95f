/*
 * Stores in columns how many whole cards of cardWidth fit in width, for example 1000 / 300f gives
 * 3.
 */
package com.tordanor.android.base_ui.compose.mobile.components.vertical_grids

import androidx.compose.runtime.MutableIntState

fun updateGridColumns(width: Int, cardWidth: Float, columns: MutableIntState) {
    val calculatedColumns = (width / cardWidth).toInt()

    columns.intValue = calculatedColumns
}
