package com.tordanor.android.base_ui.bundles.compose

import androidx.compose.runtime.Composable
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.bundles.stb.StbBundleViewModel
import com.tordanor.android.ui_stb.mainframe.compose.StbEmptySectionScreen

/** The stb bundle list route (3): the list is empty in this build. */
@Composable
fun StbBundlesListScreen(viewModel: StbBundleViewModel) {
    StbEmptySectionScreen(R.string.stb_bundles_title)
}
