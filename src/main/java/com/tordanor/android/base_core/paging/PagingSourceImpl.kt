package com.tordanor.android.base_core.paging

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Pages are numbered from 0. Reading an index (loadPageIfNeed) fetches its page, and the next one
 * when the index is within prefetchDistance of it. With withKdi set, pages keep loading after the
 * first until the item with that id is in the list (so a screen can focus it) or the list ends.
 * A failed page marks the source not valid and is fetched again on the next read.
 */
class PagingSourceImpl<T>(
    private val requestEngine: PagingRequestEngine<T>,
    private val options: DefaultPagingOptions,
    val clazz: Class<T>,
    private val withKdi: Int? = null,
) : PagingSource<T> {

    private val scope = DefaultDomainScope()
    private val lock = Any()
    private val items = ArrayList<T?>()
    private val loadedPages = HashSet<Int>()
    private val loadingPages = HashSet<Int>()
    private var lastPage: Int? = null

    /** False once a page failed; the paging engine drops such sources before a reload. */
    @Volatile
    var isValid: Boolean = true
        private set

    private val listFlow = MutableSharedFlow<List<T?>>(replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    override val dataList: List<T?>
        get() = synchronized(lock) { ArrayList(items) }

    override val additionalKeys: Map<String, String>
        get() = requestEngine.additionalKeys

    override fun linkListFlow(): Flow<List<T?>> = listFlow

    override fun loadPageIfNeed(index: Int) {
        if (index < 0) return
        val pageSize = options.pageSize.coerceAtLeast(1)
        val page = index / pageSize
        val prefetchPage = (index + options.prefetchDistance) / pageSize
        requestPage(page)
        if (prefetchPage != page) requestPage(prefetchPage)
    }

    private fun requestPage(page: Int) {
        synchronized(lock) {
            val last = lastPage
            if (last != null && page > last) return
            if (page in loadedPages || page in loadingPages) return
            loadingPages.add(page)
        }
        scope.launch { loadPage(page) }
    }

    private suspend fun loadPage(page: Int) {
        val pageSize = options.pageSize.coerceAtLeast(1)
        val result = try {
            requestEngine.request(page, pageSize)
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            null
        }
        var loadNext = false
        val snapshot: List<T?>
        synchronized(lock) {
            loadingPages.remove(page)
            if (result is SuccessPagingWrapper<T>) {
                loadedPages.add(page)
                val start = page * pageSize
                val needed = if (options.enablePlaceholders) maxOf(result.totalElements, start + result.content.size) else start + result.content.size
                while (items.size < needed) items.add(null)
                result.content.forEachIndexed { i, item -> items[start + i] = item }
                if (result.last || result.content.isEmpty()) lastPage = page
                val kid = withKdi
                if (kid != null && lastPage == null && items.none { (it as? BaseIdEntity)?.id == kid }) {
                    loadNext = true
                }
            } else {
                isValid = false
            }
            snapshot = ArrayList(items)
            listFlow.tryEmit(snapshot)
        }
        if (loadNext) requestPage(page + 1)
    }
}
