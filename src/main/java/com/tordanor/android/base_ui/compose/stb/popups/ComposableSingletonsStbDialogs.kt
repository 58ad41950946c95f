/*
 * Holds one shared ComposableLambda that wraps DefaultMessageDialog, created once under a fixed
 * key with tracking turned off.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$StbDialogsKt` {
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(-1067754452, false, DefaultMessageDialog)
}
