/*
 * Draws one text-colour option row: a colour swatch on a 20dp canvas, the colour's localised name,
 * and a checkmark only when isChecked is true. All inputs come through the constructor, so each
 * row needs its own instance, and Content must be called inside a Column. The row's width and side
 * padding depend on whether variant is 0.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.foundation.Canvas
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
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity

import coil.util.StbTextTitle3Bold
import coil.util.getAppDimens
import coil.util.getCheck

import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.utils.getStringResByColor

internal class StbPlayerSettingsTextColorItemContent(
  private val color: CustomSubsColor,
  private val isFocused: State<Boolean>,
  private val isChecked: Boolean,
  private val localizator: AppLocalizator,
  private val checkmarkColor: ULong,
  private val variant: Int,
) {

  @Composable
  fun ColumnScope.Content() {
    with(getAppDimens()) {
      // Variant 0 uses the narrower row with wider side padding.
      val startPadding = if (variant == 0) value40dp else value25dp
      // Any variant other than 0 uses the 784dp width with 25dp padding.
      Row(
        modifier =
            Modifier.then(
                    if (variant == 0) Modifier.width(value500dp)
                    else Modifier.width(value784dp)
                  )
                .height(value83dp)
                .padding(start = startPadding, end = startPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        val selectionStroke = value2dp
        // The swatch is given its stroke in pixels, so the 2dp value is converted with the current
        // density, e.g. 4f at density 2.0.
        val selectionStrokePx = with(LocalDensity.current) { selectionStroke.toPx() }
        // The key is the State holder, not its value, so a change of focus alone does not rebuild
        // the draw lambda.
        val onDraw =
            remember(color, isFocused, selectionStrokePx) {
              StbPlayerSettingsTextColorSwatch(color, selectionStrokePx, isFocused)
            }
        Canvas(
          modifier = Modifier.size(value20dp),
          onDraw = onDraw,
        )
        Spacer(Modifier.size(value16dp))

        // Takes half the width left after padding, swatch and spacer; for variant 0 that is 500 -
        // 80 - 20 - 16 = 384dp, so the label gets 192dp.
        Row(
          modifier = Modifier.fillMaxWidth(0.5f),
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.Top,
        ) {
          StbTextTitle3Bold(text = localizator.translateStringRes(getStringResByColor(color)))
        }

        if (isChecked) {
          // Fills the remaining width and aligns to the end, pushing the checkmark to the right
          // edge.
          Row(
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
          ) {
            Icon(imageVector = getCheck(), contentDescription = "", tint = Color(checkmarkColor))
          }
        }
      }
    }
  }
}
