package com.tordanor.android.base_core.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/** Scope for domain work: one failing child does not cancel the others. */
class DefaultDomainScope : CoroutineScope {
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = job + Dispatchers.Default

    /** Begins a new round of work: whatever the scope still runs from the last one is cancelled. */
    fun onStart() = job.cancelChildren()

    /** Cancels the running work; the scope stays usable. */
    fun onStop() = job.cancelChildren()
}
