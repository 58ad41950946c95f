/*
 * Thin composable entry point that forwards the visibility callback and login action handler
 * unchanged to MobileLoginCreateProfileScreen.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.runtime.Composable
import kotlin.reflect.KFunction1

@Composable
fun MobileLoginCreateProfileContent4(updateLangPanelVisibility: (Boolean) -> Unit,
                            onActionFunc: KFunction1<LoginActionStb, Unit>) {
    MobileLoginCreateProfileScreen(updateLangPanelVisibility, onActionFunc)
}
