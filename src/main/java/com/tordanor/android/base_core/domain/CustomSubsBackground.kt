package com.tordanor.android.base_core.domain

/** Subtitle background opacities offered in settings: black at 100%, 50% or 10%. */
sealed class CustomSubsBackground(val color: String) {
    object Full : CustomSubsBackground("#FF000000")
    object Medium : CustomSubsBackground("#80000000")
    object Light : CustomSubsBackground("#1A000000")

    companion object {
        val allBackgrounds: List<CustomSubsBackground>
            @JvmName("allBackgroundsValue") get() = listOf(Full, Medium, Light)

        val defaultValue: CustomSubsBackground
            @JvmName("defaultValueValue") get() = Medium

        fun getDefaultValue(): CustomSubsBackground = defaultValue

        /** The background stored under this string; an unknown string gives the default. */
        fun findByValue(color: String): CustomSubsBackground =
            allBackgrounds.firstOrNull { it.color.equals(color, ignoreCase = true) } ?: defaultValue
    }
}
