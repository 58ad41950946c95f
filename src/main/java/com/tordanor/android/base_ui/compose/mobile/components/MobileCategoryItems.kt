/*
 * Selectable chips for category rows, the TV channel category row and the player's season tabs.
 * All three are drawn by the private MobileSelectableChip and differ only in corner radius: 20dp,
 * 8dp and 4dp. Each chip composable also has a plain function of the same Kotlin name that takes a
 * Composer and reaches it through runComposable. The season tab's composable is private, so its
 * Composer-taking function, under another name, is how other code reaches it.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.runComposable

/** A selectable chip of a category row: light when selected, outlined otherwise. */
@Composable
private fun MobileSelectableChip(text: String, onClick: () -> Unit, isSelected: Boolean, shape: Shape) {
    // appColors is read once here and shared by the fill, the border and the text color below.
    val colors = appColors
    // Modifier order matters: clip comes first so the fill and the click ripple follow the shape.
    // Clickable sits before padding, so the padded area is tappable too. A selected chip gets a
    // light fill and a transparent border; an unselected one gets a transparent fill with a 1dp
    // light border.
    Box(
        modifier = Modifier
            .clip(shape)
            .background(if (isSelected) colors.surface.constantLight else Color.Transparent)
            .border(appDimens.value1dp, if (isSelected) Color.Transparent else colors.surface.opacityLight20, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = appDimens.value16dp, vertical = appDimens.value8dp),
        contentAlignment = Alignment.Center,
    ) {
        // The dark text goes with the light selected fill. Names longer than the chip allows are
        // cut to one line with an ellipsis.
        TextLabel1S14(
            text = text,
            color = if (isSelected) colors.textAndIcons.constantDark else colors.textAndIcons.primary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** A category of a section's category row. */
@Composable
@JvmName("MobileCategoryItemComposable")
fun MobileCategoryItem(value: String, click: () -> Unit, isSelected: Boolean) =
    MobileSelectableChip(value, click, isSelected, RoundedCornerShape(appDimens.value20dp))

/**
 * The composable above has its own JVM name, so this function can share its Kotlin name and take a
 * Composer from callers that pass one themselves.
 */
fun MobileCategoryItem(value: String, click: () -> Unit, isSelected: Boolean, composer: Composer, changed: Int) =
    runComposable(composer) { MobileCategoryItem(value, click, isSelected) }

/** A category of the TV channel categories row. */
@Composable
@JvmName("MobileTvCategoryItemComposable")
fun MobileTvCategoryItem(categoryName: String, onSelectItem: () -> Unit, isButtonSelected: Boolean) =
    MobileSelectableChip(categoryName, onSelectItem, isButtonSelected, RoundedCornerShape(appDimens.value8dp))

/**
 * The parameters are named value, click and isSelected here, but they are passed by position in
 * the same order as the composable's own parameters.
 */
fun MobileTvCategoryItem(value: String, click: () -> Unit, isSelected: Boolean, composer: Composer, changed: Int) =
    runComposable(composer) { MobileTvCategoryItem(value, click, isSelected) }

/** A season tab of a TV show in the player. */
@Composable
private fun MobileTvShowPlayerSeasonItem(value: String, click: () -> Unit, isSelected: Boolean) =
    MobileSelectableChip(value, click, isSelected, RoundedCornerShape(appDimens.value4dp))

/**
 * MobileTvShowPlayerSeasonItem is private, so this public function is the only way other code
 * reaches it.
 */
fun accessMobileTvShowPlayerSeasonItem(value: String, click: () -> Unit, isSelected: Boolean, composer: Composer, changed: Int) =
    runComposable(composer) { MobileTvShowPlayerSeasonItem(value, click, isSelected) }
