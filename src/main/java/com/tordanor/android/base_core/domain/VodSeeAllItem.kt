/*
 * A data holder that implements both Vod and BaseSeeAll, with an id, a name and a mutable
 * itemsInCategory count.
 */
package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.movie.Vod

data class VodSeeAllItem(override val id: Int, override val name: String, var itemsInCategory: Int) : Vod, BaseSeeAll
