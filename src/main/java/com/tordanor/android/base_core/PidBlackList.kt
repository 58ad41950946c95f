package com.tordanor.android.base_core

/**
 * Provider ids (PIDs) an application build must not log in with, per application id. The
 * application sets its own at start from the `pid_black_list` resource.
 */
object PidBlackList {
    private val blackLists = HashMap<String, Set<String>>()

    @Synchronized
    fun setBlackList(appId: String, pids: Collection<String>) {
        blackLists[appId] = pids.map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet()
    }

    /** True when pid (ignoring case and surrounding blanks) is listed for appId. */
    @Synchronized
    fun isPidInBlackList(appId: String, pid: String?): Boolean {
        val value = pid?.trim()?.lowercase() ?: return false
        return blackLists[appId]?.contains(value) == true
    }
}
