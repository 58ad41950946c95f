package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

class StbBaseVerticalGridNoCardHeaderCheck(
    private val screenStateListener: StbBaseListScreenStateListener,
    private val itemsPerLine: Int,
) : () -> Boolean {

    // The header is shown while the grid position is still inside the first row
    override fun invoke(): Boolean {
        // With itemsPerLine = 4, positions 0 to 3 show the header and position 4 hides it.
        return if (screenStateListener.listGridPosition.value.toInt() < itemsPerLine) {
            true
        } else {
            false
        }
    }
}
