package com.tordanor.android.base_core.paging

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Keeps a feature's paging sources by key and hands the current one to the screen
 * (linkPagingSystem). Sending a source starts loading its first page.
 */
class PagingEngine<T>(
    val options: DefaultPagingOptions,
    val threads: Int,
) {
    val pagingObjectsStorage: MutableMap<String, PagingSource<T>> = ConcurrentHashMap()

    private val sourceFlow = MutableSharedFlow<PagingSource<T>>(replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun linkPagingSystem(): Flow<PagingSource<T>> = sourceFlow

    fun sendObject(source: PagingSource<T>, scope: CoroutineScope) {
        scope.launch {
            source.loadPageIfNeed(0)
            sourceFlow.emit(source)
        }
    }

    /** Drops the stored sources of this type whose loading failed, so they are built again. */
    fun removeNotValidPaging(type: SourceDataType) {
        val suffix = "_${type.typeId}"
        pagingObjectsStorage.entries.removeAll { (key, source) ->
            key.endsWith(suffix) && (source as? PagingSourceImpl<*>)?.isValid == false
        }
    }

    /** Drops every source, the one kept for the next screen too. */
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun clearPaging() {
        pagingObjectsStorage.clear()
        sourceFlow.resetReplayCache()
    }
}
