/*
 * Draws one settings row as a composable lambda that takes a ColumnScope. The row has a fixed
 * size, with the title on its left half. On the right it shows optional end text followed by at
 * most one trailing icon. The caller supplies the FocusRequester, so the row can be focused from
 * outside. The ColumnScope argument is not used in the layout.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens

class StbSettingsItemContent(
    private val focusRequester: FocusRequester,
    private val title: String,
    private val textColor: Color,
    private val endText: String,
    private val hasEndIcon: Boolean,
    private val isNeedCheckMark: Boolean,
    private val checkmarkColor: Color,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Attaching focusRequester to this outer row lets requestFocus target the whole row; the
        // 40dp start and end padding are applied after width, so they come out of the 784dp width.
        Row(
            modifier = Modifier
                .focusRequester(focusRequester)
                .width(appDimens.value784dp)
                .height(appDimens.value83dp)
                .padding(
                    start = appDimens.value40dp, end = appDimens.value40dp,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Takes half of the width left after padding, so the title area keeps the same size
            // whatever the end content is.
            Row(
                modifier = Modifier.fillMaxWidth(0.5f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                StbTextTitle3Bold(title, textColor)
            }
            // fillMaxWidth(1f) takes all remaining width, and Arrangement.End pushes the end text
            // and icon against the right padding.
            Row(
                modifier = Modifier.fillMaxWidth(1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An empty endText draws nothing, so no blank text takes space before the icon.
                if (endText.isNotEmpty()) {
                    StbTextBody1Regular(text = endText, colorCompose = appColors.textAndIcons.tertiary)
                }
                // The check mark wins over the arrow: with both flags true only the check icon is
                // drawn, and with neither flag no spacer or icon is added.
                if (hasEndIcon && !isNeedCheckMark) {
                    Spacer(modifier = Modifier.size(appDimens.value12dp))
                    Icon(
                        imageVector = arrowForwardIos,
                        contentDescription = "",
                        modifier = Modifier.size(size = appDimens.value32dp),
                        tint = appColors.textAndIcons.tertiary,
                    )
                } else if (isNeedCheckMark) {
                    Spacer(modifier = Modifier.size(appDimens.value12dp))
                    Icon(check, "", Modifier.size(appDimens.value32dp), checkmarkColor)
                }
            }
        }
    }
}
