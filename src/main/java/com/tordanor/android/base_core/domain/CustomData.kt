package com.tordanor.android.base_core.domain

/**
 * A server-defined row or shelf: its id, display name and the kind of content it holds; how its
 * cards are drawn (size, orientation), its style and the text under its header, when the server
 * sets them.
 */
data class CustomData(
    val id: Int,
    val name: String = "",
    val contentType: CustomContentType = CustomContentType.Mixed,
    val size: PosterSize = PosterSize.M,
    val dataType: PosterOrientation = PosterOrientation.Horizontal,
    val style: String? = null,
    val description: String? = null,
)

/** The partners shelf, always present in the layout when the partners program is on. */
val systemTypePartners: CustomData = CustomData(id = -100, name = "partners", contentType = CustomContentType.PartnerProduct)

private val systemTypeTvFeatured: CustomData = CustomData(id = -101, name = "tv_featured", contentType = CustomContentType.TvChannel)

private val systemTypeTvBundles: CustomData = CustomData(id = -102, name = "tv_bundles", contentType = CustomContentType.TvBundle)

fun getSystemTypeTvFeatured(): CustomData = systemTypeTvFeatured

/** The row of TV channel bundles, a bundle type with no bundle selected yet. */
fun generateTvBundleCustomType(): CustomSourceType = CustomSourceType.CustomBundleType(systemTypeTvBundles)
