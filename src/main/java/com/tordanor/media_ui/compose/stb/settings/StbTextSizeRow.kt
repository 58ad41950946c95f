/*
 * Draws one fixed-size row of a subtitle text-size picker: a sample box showing "Aa" in a text
 * style matched to the size, a localized label for that size, and a check icon at the right edge
 * when the option is selected. All inputs are constructor values read by a single composable, and
 * nothing is remembered between recompositions, so a changed selection needs a new instance with a
 * different isChecked. The three size branches share one layout and differ only in the sample's
 * text style.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import coil.util._Calls
import coil.util._FileSystems
import coil.util._Logs

import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.utils.getStringResBySizeType

/**
 * Holds one option's inputs; checkmarkColor is only read when isChecked is true.
 */
class StbTextSizeRow(
    private val size: CustomSubsSize,
    private val isChecked: Boolean,
    private val localizator: AppLocalizator,
    private val checkmarkColor: Color
) {
    @Composable
    fun ColumnScope.invoke() {

        // Width and height are fixed rather than measured from content, so every option row has
        // the same size and the rows line up.
        Row(
            modifier = Modifier
                .width(_Calls.getAppDimens().value500dp)
                .height(_Calls.getAppDimens().value83dp)
                .padding(start = _Calls.getAppDimens().value40dp, end = _Calls.getAppDimens().value40dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Only Small, Medium and Large are handled; any other CustomSubsSize value leaves the
            // left side empty, and the row shows at most the check icon.
            if (size == CustomSubsSize.Small) {
                // widthIn sets only a minimum, so a wider sample can grow the box while every
                // option's box stays at least the same width.
                Box(
                    modifier = Modifier
                        .widthIn(min = _Calls.getAppDimens().value72dp)
                        .height(_Calls.getAppDimens().value42dp)
                        .background(_Calls.getAppColors().background.constantPlayer),
                    contentAlignment = Alignment.Center
                ) {
                    _FileSystems.StbTextCaption2Regular_ETMM_hk(
                        textColor = _Calls.getAppColors().textAndIcons.constantLight,
                        text = "Aa"
                    )
                }

                Spacer(modifier = Modifier.size(_Calls.getAppDimens().value16dp))

                // Row gives each child the width left after earlier siblings, so the label takes
                // half of what remains after the box and spacer, and the rest goes to the check
                // area.
                Row(
                    modifier = Modifier.fillMaxWidth(0.5f),
                    verticalAlignment = Alignment.Top
                ) {
                    // The label is looked up by getStringResBySizeType(size) and passed through
                    // the localizator, so it follows the current language.
                    _FileSystems.StbTextTitle3Bold_GcMggTA(localizator.translateStringRes(getStringResBySizeType(size)), null)
                }
            } else if (size == CustomSubsSize.Medium) {
                Box(
                    modifier = Modifier
                        .widthIn(min = _Calls.getAppDimens().value72dp)
                        .height(_Calls.getAppDimens().value42dp)
                        .background(_Calls.getAppColors().background.constantPlayer),
                    contentAlignment = Alignment.Center
                ) {
                    // Medium uses a body style, which sits between the caption style of Small and
                    // the title style of Large, so the samples grow in size from option to option.
                    _FileSystems.StbTextBody1Regular_R7mKsgU(text = "Aa", color = _Calls.getAppColors().textAndIcons.constantLight)
                }

                Spacer(modifier = Modifier.size(_Calls.getAppDimens().value16dp))

                Row(
                    modifier = Modifier.fillMaxWidth(0.5f),
                    verticalAlignment = Alignment.Top
                ) {
                    _FileSystems.StbTextTitle3Bold_GcMggTA(localizator.translateStringRes(getStringResBySizeType(size)), null)
                }
            } else if (size == CustomSubsSize.Large) {
                Box(
                    modifier = Modifier
                        .widthIn(min = _Calls.getAppDimens().value72dp)
                        .height(_Calls.getAppDimens().value42dp)
                        .background(_Calls.getAppColors().background.constantPlayer),
                    contentAlignment = Alignment.Center
                ) {
                    _FileSystems.StbTextTitle1Bold_R7mKsgU(text = "Aa", color = _Calls.getAppColors().textAndIcons.constantLight)
                }

                Spacer(modifier = Modifier.size(_Calls.getAppDimens().value16dp))

                Row(
                    modifier = Modifier.fillMaxWidth(0.5f),
                    verticalAlignment = Alignment.Top
                ) {
                    _FileSystems.StbTextTitle3Bold_GcMggTA(localizator.translateStringRes(getStringResBySizeType(size)), null)
                }
            }

            if (isChecked) {
                // Fills the width the label left over, and End arrangement pushes the icon to the
                // row's right edge, inside the end padding.
                Row(
                    modifier = Modifier.fillMaxWidth(1f),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    Icon(
                        imageVector = _Logs.getCheck(),
                        contentDescription = "",
                        tint = checkmarkColor
                    )
                }
            }
        }
    }
}
