/*
 * Maps each subtitle customization option to what the settings screen shows for it. Colour,
 * background and size values map to string resource ids, and a background value also maps to a
 * literal percent label. Each function is a `when` expression with no `else` branch, so a new
 * constant in any of these enums stops compilation until it gets its own branch.
 */
package com.tordanor.android.base_ui.utils

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.CustomSubsSize

fun getStringResByColor(color: CustomSubsColor): Int {
    return when (color) {
        CustomSubsColor.White -> R.string.white_color
        CustomSubsColor.Yellow -> R.string.yellow_color
        CustomSubsColor.Red -> R.string.red_color
        CustomSubsColor.Green -> R.string.green_color
        CustomSubsColor.Blue -> R.string.blue_color
        CustomSubsColor.Purple -> R.string.purple_color
    }
}

/**
 * Full gives "100%", Medium "50%" and Light "10%". The text is a literal, not a resource, so it
 * reads the same in every locale.
 */
fun getBackgroundPercentByType(background: CustomSubsBackground): String {
    return when (background) {
        CustomSubsBackground.Full -> {
            "100%"
        }
        CustomSubsBackground.Light -> {
            "10%"
        }
        CustomSubsBackground.Medium -> {
            "50%"
        }
    }
}

/**
 * Works alongside getBackgroundPercentByType: the same background value gets its transparency
 * label here and its percent text there.
 */
fun getStringResByBackgroundType(size: CustomSubsBackground): Int {
    return when (size) {
        CustomSubsBackground.Full -> {
            R.string.full_transparancy
        }
        CustomSubsBackground.Light -> {
            R.string.light_transparancy
        }
        CustomSubsBackground.Medium -> {
            R.string.medium_transparancy
        }
    }
}

/**
 * Each size maps to its own label resource; nothing is computed.
 */
fun getStringResBySizeType(size: CustomSubsSize): Int {
    return when (size) {
        CustomSubsSize.Large -> {
            R.string.large_text_size
        }
        CustomSubsSize.Medium -> {
            R.string.medium_text_size
        }
        CustomSubsSize.Small -> {
            R.string.small_text_size
        }
    }
}
