/*
 * Draws one language row with the title on the left and, only when isChecked, a tinted check icon
 * on the right. The outer row has a fixed size from appDimens with equal start and end padding,
 * and the text and icon colors come from the constructor.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens

class StbLoginLanguageItemContent(
    private val isChecked: Boolean,
    private val title: String,
    private val textColor: Color,
    private val checkmarkColor: Color,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(
            modifier = Modifier
                .width(appDimens.value784dp)
                .height(appDimens.value83dp)
                .padding(
                    start = appDimens.value40dp,
                    end = appDimens.value40dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title takes half of the width inside the padding, so the check mark stays in the
            // same place for short and long titles.
            Row(
                modifier = Modifier
                    .fillMaxWidth(0.5f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                StbTextTitle3Bold(
                    text = title,
                    color = textColor,
                )
            }
            // When unchecked, nothing follows the title and the outer row keeps its fixed size.
            if (isChecked) {
                // Fills the width the title leaves and pushes the icon to its end, so the check
                // mark sits at the row's right padding edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    Icon(
                        imageVector = check, contentDescription = "",
                        tint = checkmarkColor,
                    )
                }
            }
        }

    }
}
