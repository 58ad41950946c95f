package com.tordanor.android.catchup_core.entity

import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import kotlinx.collections.immutable.PersistentList

/** The catch-up channels of one category (typeId). */
data class CatchupsDto(val typeId: Int, val persistentList: PersistentList<Catchup>)
