package com.tordanor.android

import kotlin.jvm.internal.Lambda

/**
 * Merged no-argument lambda bodies; [variant] picks the one that runs. Variant 0 is the
 * initializer of [StartActivity.appComponent]: the application's object graph, which the
 * application builds once. Other variants are written with their callers' files.
 */
class `StartActivity$appComponent$2`(private val receiver: Any?, private val variant: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? = when (variant) {
        0 -> ((receiver as StartActivity).application as ApplicationTordanor).appComponent
        else -> throw AssertionError(variant)
    }
}
