package com.tordanor.android.repository

import kotlin.jvm.internal.Ref

// Ids reported by the server that are not stored locally yet
suspend fun channelsIdsForInsert(
        oldChannelsList: Map<Int?, String?>?,
        newIdResult: Ref.ObjectRef<List<Int?>?>
): List<Int> {
    // A null server list gives an empty result.
    return newIdResult.element
            ?.filter {
                // Null ids are dropped, and a null stored map makes every other id new.
                oldChannelsList?.containsKey(it) != true && it != null
            }?.filterNotNull()
            ?: listOf()
}
