/*
 * Holds the observable params of the selected item, written through _params and read through the
 * read-only params view.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.runtime.mutableStateOf

class PlayerItemsCurrentParams {
    val _params = mutableStateOf<PlayerItemsParams?>(null)
    val params: androidx.compose.runtime.State<PlayerItemsParams?> = _params
}
