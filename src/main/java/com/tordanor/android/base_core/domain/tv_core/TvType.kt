package com.tordanor.android.base_core.domain.tv_core

/** Which screen the TV main rows are built for. */
enum class TvType {
    TV,
    CATCHUP,
}
