/*
 * Draws the rows of a language picker. Each row shows a language name, marks the row whose code
 * equals the selected code, and passes that row's code back when tapped; a separate divider goes
 * between rows.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16

/** One language row: its own name, a check when it is the selected code; a tap picks lang. */
@Composable
fun MobileLanguageItem(langDisplayName: String, lang: String, selected: String, onLanguageClick: (String) -> Unit) {
    // clickable comes before padding, so the whole padded row reacts to taps.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onLanguageClick(lang) }.padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) takes the free width and pushes the check mark to the row's end.
        TextBodyB1Size16(text = langDisplayName, modifier = Modifier.weight(1f), color = appColors.textAndIcons.primary)
        // The check compares the codes as exact strings.
        if (lang == selected) TextBodyB1Size16(text = "✓", color = appColors.textAndIcons.primary)
    }
}

/** The line between two language rows. */
@Composable
fun MobileLangDivider() {
    HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = appColors.textAndIcons.tertiary)
}
