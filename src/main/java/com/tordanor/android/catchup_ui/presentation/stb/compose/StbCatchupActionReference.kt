/*
 * Adapts a catchup view model into a one-argument callback that passes each Action on to the
 * model's use case.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

class StbCatchupActionReference(model: StbCatchupViewModel) :
    FunctionReferenceImpl(1, model, StbCatchupViewModel::class.java, "onAction", "onAction(Lcom/tordanor/android/base_core/domain/Action;)V", 0),
    Function1<Action, Any?> {
    /**
     * Forwards to useCase.onAction directly; Unit satisfies the declared Any? result.
     */
    override fun invoke(p1: Action): Unit {
        (this.receiver as StbCatchupViewModel).useCase.onAction(p1)
    }
}
