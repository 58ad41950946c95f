/*
 * Holds one shared ComposableLambda that wraps StbContentDialogsBody, created once under a fixed
 * key with tracking turned off.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$StbUnAvailableContentDialogsKt` {
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(-2101799945, false, StbContentDialogsBody)
}
