package com.tordanor.android.base_core.paging

/** Why a paging source was built; part of its storage key. */
sealed class PagingRequestType {
    object Default : PagingRequestType() {
        override fun toString(): String = "Default"
    }
}
