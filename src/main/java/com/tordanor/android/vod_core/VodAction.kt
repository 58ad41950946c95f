package com.tordanor.android.vod_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity

/** Actions the movie and TV-show use cases share. */
sealed class VodAction : Action {
    /** Open the first screen of the section (movies main, TV-show list). */
    object InitialAction : VodAction()

    /** Mark (isFavorite true) or unmark the item as favourite. */
    data class FavoriteAction(val item: BaseNameEntity, val isFavorite: Boolean) : VodAction()

    /** Play the item's trailer (free, no payment gate). */
    data class PlayTrailerAction(val item: BaseNameEntity) : VodAction()
}
