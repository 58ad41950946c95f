package com.tordanor.android.base_core.domain.media

import com.tordanor.android.base_core.domain.BaseNameEntity

/**
 * A home banner. resourceType "EXTERNAL" opens link in the browser; otherwise contentType (a
 * BannersType name) and contentId tell what it opens.
 */
data class BannersContentEntity(
    override val id: Int,
    override val name: String,
    val imageUrl: String? = null,
    val resourceType: String? = null,
    val contentType: String? = null,
    val contentId: Int? = null,
    val link: String? = null,
) : BaseNameEntity
