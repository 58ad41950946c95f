package com.tordanor.android.base_ui.compose.common

// Composer-level restart lambdas replay a call with the $changed flags it was first made with.
// Before the replay each parameter's "same"/"different" state is folded into "same", as the
// Compose runtime does, so a replay does not claim its inputs changed.

private const val changedLowBitMask = 0b001_001_001_001_001_001_001_001_001_001_0
private const val changedHighBitMask = changedLowBitMask shl 1
private const val changedMask = (changedLowBitMask or changedHighBitMask).inv()

fun updateChangedFlags(flags: Int): Int {
    val lowBits = flags and changedLowBitMask
    val highBits = flags and changedHighBitMask
    return (flags and changedMask) or (lowBits or (highBits shr 1)) or ((lowBits shl 1) and highBits)
}
