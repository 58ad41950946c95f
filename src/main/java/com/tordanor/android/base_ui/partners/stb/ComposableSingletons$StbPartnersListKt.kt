package com.tordanor.android.base_ui.partners.stb

import androidx.compose.runtime.Composable

/** The partners grid's shared lambdas: its header has no part under the title (no bundle, no filter). */
@Suppress("ClassName")
object `ComposableSingletons$StbPartnersListKt` {
    val lambda_1: @Composable (Any?, Any?) -> Unit = { _, _ -> }
}
