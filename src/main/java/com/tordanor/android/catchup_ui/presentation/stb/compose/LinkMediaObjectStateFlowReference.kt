/*
 * Wraps a catchup view model as a bound, argument-free function that returns the model's link
 * media object state flow.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose

import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.StateFlow

/**
 * Arity 0 with the model as bound receiver; the name and descriptor strings identify the target
 * member for reflection.
 */
class LinkMediaObjectStateFlowReference(model: StbCatchupViewModel) : FunctionReferenceImpl(
    0,
    model,
    StbCatchupViewModel::class.java,
    "linkMediaObjectStateFlow",
    "linkMediaObjectStateFlow\$catchup_ui_release()Lkotlinx/coroutines/flow/StateFlow;",
    0
), kotlin.jvm.functions.Function0<Any?> {
    override fun invoke(): StateFlow<*> {
        // The model is asked on each call, so nothing is cached here.
        return (this.receiver as StbCatchupViewModel).linkMediaObjectStateFlow()
    }
}
