package com.tordanor.android.login_core

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * The continuation of the use case's error step while it follows a server redirect; the type
 * LoginRepositoryImpl.redirect takes. It resumes the error step with the redirect's outcome.
 */
class RedirectContinuation(private val completion: Continuation<Unit>) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion.context

    override fun resumeWith(result: Result<Any?>) {
        completion.resumeWith(result.map { })
    }
}
