/*
 * Each row kind is a single object that carries the name the server uses for it, so the kind can
 * be compared by identity.
 */
package com.tordanor.android.base_core.domain

/** What a server-defined row holds. */
sealed class CustomContentType(val serverName: String) {
    object Banner : CustomContentType("banner")
    object LiveEvent : CustomContentType("live_event")
    object Mixed : CustomContentType("mixed")
    object PartnerProduct : CustomContentType("partner_product")
    object TvChannel : CustomContentType("tv_channel")
    object TvBundle : CustomContentType("tv_bundle")
    object Vod : CustomContentType("vod")
    object VodBundle : CustomContentType("vod_bundle")
    object TvShow : CustomContentType("tv_show")
    object TvShowBundle : CustomContentType("tv_show_bundle")

    /**
     * Returning serverName makes string templates and logs show the server's spelling, such as
     * "tv_show_bundle", instead of the object's default class-and-hash text.
     */
    override fun toString(): String = serverName
}
