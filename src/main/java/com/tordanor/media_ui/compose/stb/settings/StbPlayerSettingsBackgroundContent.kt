/*
 * Draws one row of the background choice list as a fixed-size horizontal layout: a leading spacer,
 * the translated label of the row's background, and a check icon pushed to the far right only for
 * the checked row. All inputs come through the constructor, and invoke reads them without keeping
 * any state of its own.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.utils.getStringResByBackgroundType

/**
 * Renders the content of a background row: the translated background label,
 * with a checkmark on the right when the row is checked.
 */
class StbPlayerSettingsBackgroundContent(
    private val background: CustomSubsBackground,
    private val localizator: AppLocalizator,
    private val isChecked: Boolean,
    private val checkmarkColor: Color,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
    ) {
        // Width and height come from the shared app dimensions, and equal padding on both sides
        // narrows the space left for the label and the check.
        Row(
            modifier = Modifier
                .width(com.tordanor.android.base_ui.compose.common.getAppDimens().value500dp)
                .height(com.tordanor.android.base_ui.compose.common.getAppDimens().value83dp)
                .padding(
                    start = com.tordanor.android.base_ui.compose.common.getAppDimens().value40dp,
                    end = com.tordanor.android.base_ui.compose.common.getAppDimens().value40dp,
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Spacer(
                modifier = Modifier.size(com.tordanor.android.base_ui.compose.common.getAppDimens().value16dp),
            )
            // Takes half of the width still free after the padding and spacer; for example, with
            // 400 units free the label gets 200 and the check row can use the other 200.
            Row(
                modifier = Modifier.fillMaxWidth(0.5f),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // All three background values go through the same lookup, so the when only lists
                // every case; as an expression it must be exhaustive, so a new enum value fails to
                // compile here until it gets a branch.
                val title = when (background) {
                    CustomSubsBackground.Full,
                    CustomSubsBackground.Medium,
                    CustomSubsBackground.Light,
                    -> localizator.translateStringRes(
                        getStringResByBackgroundType(background)
                    )
                }
                com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold(
                    text = title,
                )
            }

            // Unchecked rows get no third child, so the label keeps the same place in every row.
            if (isChecked) {
                // Fills the rest of the row and aligns to the end, so the icon sits at the right
                // edge however long the label is.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(1f),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.End,
                ) {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = "",
                        tint = checkmarkColor,
                    )
                }
            }
        }
    }
}
