package com.tordanor.android.base_core.domain

/** Subtitle text sizes offered in settings, in sp. */
sealed class CustomSubsSize(val fontSize: Float) {
    object Small : CustomSubsSize(14f)
    object Medium : CustomSubsSize(18f)
    object Large : CustomSubsSize(24f)

    companion object {
        val allSizes: List<CustomSubsSize>
            @JvmName("allSizesValue") get() = listOf(Small, Medium, Large)

        val defaultSize: CustomSubsSize
            @JvmName("defaultSizeValue") get() = Medium

        fun getAllSizes(): List<CustomSubsSize> = allSizes

        fun getDefaultSize(): CustomSubsSize = defaultSize

        /** The size stored as this value; an unknown value gives the default. */
        fun findBySize(size: Float): CustomSubsSize = allSizes.firstOrNull { it.fontSize == size } ?: defaultSize
    }
}
