/*
 * Waits one frame, then registers the requester with the nav bar controller as the feature's basic
 * content focus target.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import kotlinx.coroutines.android.awaitFrame

suspend fun requestBasicContentFocusAfterFrame(
    navController: NavBarController,
    requester: FocusRequester,
) {
    awaitFrame()
    navController.setBasicContentRequesterForFeature(requester)
}
