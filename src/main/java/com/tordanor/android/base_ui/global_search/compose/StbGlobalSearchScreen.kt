package com.tordanor.android.base_ui.global_search.compose

import androidx.compose.runtime.Composable
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel
import com.tordanor.android.ui_stb.mainframe.compose.StbEmptySectionScreen

/** The stb global search route (4): nothing is searched in this build. */
@Composable
fun StbGlobalSearchScreen(viewModel: StbGlobalSearchViewModel) {
    StbEmptySectionScreen(R.string.stb_search_title)
}
