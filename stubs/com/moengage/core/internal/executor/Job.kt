// Stand-in for MoEngage's executor Job: a tagged piece of work handed to an SdkInstance's task handler.
package com.moengage.core.internal.executor

class Job(val tag: String, val isSynchronous: Boolean, val runnable: () -> Unit)
