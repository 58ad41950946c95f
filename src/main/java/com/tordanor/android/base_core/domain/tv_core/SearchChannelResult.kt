/*
 * Wraps an optional category-channel pair as an id entity whose id defaults to -1.
 */
package com.tordanor.android.base_core.domain.tv_core

import com.tordanor.android.base_core.domain.BaseIdEntity

data class SearchChannelResult(
    val channelDto: CategoryChannelDto?,
    override val id: Int = -1,
) : BaseIdEntity
