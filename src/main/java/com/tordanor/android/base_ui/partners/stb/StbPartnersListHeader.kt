package com.tordanor.android.base_ui.partners.stb

import androidx.compose.runtime.Composable

/** The partners grid's header: it has no part under the title (no bundle, no filter). */
object StbPartnersListHeader {
    val additionalContent: @Composable (Any?, Any?) -> Unit = { _, _ -> }
}
