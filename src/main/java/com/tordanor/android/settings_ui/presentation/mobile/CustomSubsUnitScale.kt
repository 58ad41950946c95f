/*
 * Supplies a constant scale factor of 1 through a no-argument function call.
 */
package com.tordanor.android.settings_ui.presentation.mobile

internal object CustomSubsUnitScale : () -> Float {
    override fun invoke(): Float = 1f
}
