package com.tordanor.android.base_core.domain

/** Subtitle text colours offered in settings; color is an Android colour string. */
sealed class CustomSubsColor(val color: String) {
    object White : CustomSubsColor("#FFFFFF")
    object Yellow : CustomSubsColor("#FFFF00")
    object Red : CustomSubsColor("#FF0000")
    object Green : CustomSubsColor("#00FF00")
    object Blue : CustomSubsColor("#0000FF")
    object Purple : CustomSubsColor("#800080")

    companion object {
        val allColors: List<CustomSubsColor>
            @JvmName("allColorsValue") get() = listOf(White, Yellow, Red, Green, Blue, Purple)

        val defaultColor: CustomSubsColor
            @JvmName("defaultColorValue") get() = White

        fun getAllColors(): List<CustomSubsColor> = allColors

        fun getDefaultColor(): CustomSubsColor = defaultColor

        /** The colour stored under this string; an unknown string gives the default. */
        fun findByString(color: String): CustomSubsColor =
            allColors.firstOrNull { it.color.equals(color, ignoreCase = true) } ?: defaultColor
    }
}
