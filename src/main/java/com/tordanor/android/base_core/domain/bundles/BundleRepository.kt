package com.tordanor.android.base_core.domain.bundles

/** The bundles (channel, movie and TV-show packages) the account can see or holds. */
interface BundleRepository {
    /** Reloads the bundles from the server into the local cache. */
    suspend fun updateBundles()
}
