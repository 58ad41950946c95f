package com.tordanor.android.base_core.domain

interface BaseIdEntity {
    val id: Int
}

interface BaseNameEntity : BaseIdEntity {
    val name: String
}

/** An entry that opens the full list of a category. */
interface BaseSeeAll : BaseNameEntity
