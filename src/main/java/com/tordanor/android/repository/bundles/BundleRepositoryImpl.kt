package com.tordanor.android.repository.bundles

import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleRepository
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import java.util.concurrent.ConcurrentHashMap

/** The account's bundles, reloaded page by page from the server into a cache keyed by id. */
class BundleRepositoryImpl(val netSource: BundleNetSource) : BundleRepository {

    val bundles = ConcurrentHashMap<Int, BundleItem>()

    /** A failed page keeps what was cached before, so a network error never empties the bundles. */
    override suspend fun updateBundles() {
        val loaded = mutableListOf<BundleItem>()
        var page = 0
        while (true) {
            val result = netSource.api.getCustomBundlesData(ALL_BUNDLES, BaseRequestModel(page, PAGE_SIZE), true)
            if (result.requestStatus !is RequestStatus.SUCCESS) return
            loaded += result.data?.content.orEmpty()
            if (result.data?.isLastPage != false) break
            page++
        }
        bundles.keys.retainAll(loaded.map { it.id }.toSet())
        loaded.forEach { bundles[it.id] = it }
    }

    fun getBundleById(id: Int): BundleItem? = bundles[id]

    companion object {
        private const val PAGE_SIZE = 50
        private val ALL_BUNDLES = CustomData(id = -1, name = "bundles")
    }
}
