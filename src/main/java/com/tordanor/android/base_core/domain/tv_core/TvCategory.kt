package com.tordanor.android.base_core.domain.tv_core

import com.tordanor.android.base_core.domain.BaseNameEntity

/** A channel category; channelsCount is how many channels it holds. */
data class TvCategory(
    override val id: Int,
    override val name: String,
    val channelsCount: Int = 0,
    val isPayed: Boolean = false,
    val isFree: Boolean = false,
    val isSubscription: Boolean = false,
) : BaseNameEntity
