/*
 * Draws the screen of a section with nothing to show: the translated section title above the
 * shared no-content message, inside the whole available area with 48 dp padding.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors

/** A section with nothing to list: its title and the no-content line, beside the menu. */
@Composable
fun StbEmptySectionScreen(@StringRes title: Int) {
    // One localizator lookup serves both lines of text.
    val localizator = LocalAppLocalizator.current
    Column(modifier = Modifier.fillMaxSize().padding(48.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(localizator.translateStringRes(title), color = appColors.textAndIcons.primary)
        // The secondary colour sets the message apart from the title.
        Text(localizator.translateStringRes(R.string.uis_no_content), color = appColors.textAndIcons.secondary)
    }
}
