package com.tordanor.android.repository

import kotlin.jvm.internal.Ref

// Stored ids that the server no longer reports
suspend fun channelsIdsForDelete(
        oldChannelsList: Map<Int?, String?>?,
        newIdResult: Ref.ObjectRef<List<Int?>?>
): List<Int> {
    // A null server list deletes nothing, so a failed update-time call keeps every stored channel.
    val newIds = newIdResult.element ?: return listOf()
    return oldChannelsList?.keys?.filterNotNull()?.filter { !newIds.contains(it) } ?: listOf()
}
