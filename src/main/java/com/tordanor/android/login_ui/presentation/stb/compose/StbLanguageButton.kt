package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.stb.StbCommonButton

/** The login screen's language button, Composer-level as its restart lambda calls it; onClick opens the panel. */
fun StbLanguageButton(langBtnRequester: FocusRequester, onClick: () -> Unit, composer: Composer, changed: Int) =
    runComposable(composer) {
        StbCommonButton(textId = R.string.language, width = 320.dp, height = 48.dp, focusRequester = langBtnRequester, onClick = onClick)
    }
