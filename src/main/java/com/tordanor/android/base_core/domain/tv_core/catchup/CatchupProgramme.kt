package com.tordanor.android.base_core.domain.tv_core.catchup

import com.tordanor.android.base_core.domain.BaseNameEntity

/** A recorded programme; times in epoch seconds. */
data class CatchupProgramme(
    override val id: Int,
    override val name: String,
    val startSec: Long,
    val endSec: Long,
    val description: String? = null,
    val posterUrl: String? = null,
    val channelId: Int = 0,
) : BaseNameEntity
