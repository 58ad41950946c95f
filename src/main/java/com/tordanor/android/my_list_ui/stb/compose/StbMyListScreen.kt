package com.tordanor.android.my_list_ui.stb.compose

import androidx.compose.runtime.Composable
import com.freeworldnora.android.R
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel
import com.tordanor.android.ui_stb.mainframe.compose.StbEmptySectionScreen

/** The stb my-list route (2): the list is empty in this build. */
@Composable
fun StbMyListScreen(viewModel: StbMyListViewModel) {
    StbEmptySectionScreen(R.string.stb_my_list_title)
}
