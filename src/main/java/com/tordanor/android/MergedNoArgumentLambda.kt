package com.tordanor.android

import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import kotlin.jvm.internal.Lambda

/**
 * Merged no-argument lambda bodies; [variant] picks the one that runs. Variant 0 is the
 * initializer of [StartActivity.appComponent]: the application's object graph, which the
 * application builds once. Variant 20 is a stb screen's back that reopens the nav bar.
 */
class MergedNoArgumentLambda(private val receiver: Any?, private val variant: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? = when (variant) {
        0 -> ((receiver as StartActivity).application as ApplicationTordanor).appComponent
        // A screen's back at its top level (the stb EPG): the nav bar opens again.
        20 -> (receiver as NavBarController).updateNavBarState(true)
        else -> throw AssertionError(variant)
    }
}
