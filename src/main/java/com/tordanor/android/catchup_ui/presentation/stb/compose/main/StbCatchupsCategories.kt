package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.common.saveRequest
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import kotlinx.coroutines.android.awaitFrame

suspend fun requestContentFocusAfterFrame(
    navBar: NavBarController,
    contentRequester: FocusRequester,
    lastSelectedFocusedRequester: MutableState<FocusRequester?>
) {
    // Set before the frame wait, so the nav bar holds this requester even if the coroutine is
    // cancelled while waiting.
    navBar.setBasicContentRequesterForFeature(contentRequester)
    // Wait one frame so the last selected item is laid out before it gets focus
    awaitFrame()
    // When nothing has been selected yet, no focus request is made.
    lastSelectedFocusedRequester.value?.saveRequest()
}
