package com.tordanor.android.base_core.domain.tv_core.catchup

import com.tordanor.android.base_core.domain.BaseNameEntity

/** A catch-up entry of the catch-up screen: one channel with recordings. */
data class Catchup(
    override val id: Int,
    val catchupChannel: CatchupChannel,
    val categoryIds: List<Int> = emptyList(),
) : BaseNameEntity {
    override val name: String
        get() = catchupChannel.name
}
