package com.tordanor.android.base_ui.compose.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer

// Bridges between the Composer-level form of the decompiled classes and composable code. A
// composable lambda is a Function2<Composer, Int, Unit> at run time.

/** Runs [content] in the caller's composition; the content decides itself whether to skip. */
@Suppress("UNCHECKED_CAST")
fun runComposable(composer: Composer, content: @Composable () -> Unit) {
    (content as Function2<Composer, Int, Unit>).invoke(composer, 1)
}

/** A lambda handed over in Composer-level form (typed by its erased arity) as a composable one. */
@Suppress("UNCHECKED_CAST")
fun composableOf(lambda: Any?): (@Composable () -> Unit)? {
    if (lambda == null) return null
    val f = lambda as Function2<Composer, Int, Unit>
    return { f.invoke(currentComposer, 1) }
}

/** Whether parameter [index] of a Composer-level call was left to its default value. */
fun isDefault(defaultMask: Int, index: Int): Boolean = defaultMask and (1 shl index) != 0
