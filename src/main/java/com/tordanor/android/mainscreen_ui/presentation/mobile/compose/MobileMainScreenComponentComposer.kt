package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel

/** [MobileMainScreenComponent] in Composer-level form, as the mobile nav graph's HOME route calls it. */
@Suppress("UNUSED_PARAMETER")
fun MobileMainScreenComponent(viewModel: MainScreenViewModel, exitDialog: () -> Unit, composer: Composer, changed: Int) =
    runComposable(composer) { MobileMainScreenComponent(viewModel, exitDialog) }
