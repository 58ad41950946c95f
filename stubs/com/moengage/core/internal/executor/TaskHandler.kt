// Stand-in for MoEngage's task handler: runs each submitted Job at once on the caller's thread and keeps its tag.
package com.moengage.core.internal.executor

import java.util.concurrent.CopyOnWriteArrayList

class TaskHandler {

    private val tags = CopyOnWriteArrayList<String>()

    /** Tags of the jobs run so far, in order. */
    val submittedTags: List<String>
        get() = tags.toList()

    fun submit(job: Job): Boolean {
        tags.add(job.tag)
        job.runnable()
        return true
    }
}
