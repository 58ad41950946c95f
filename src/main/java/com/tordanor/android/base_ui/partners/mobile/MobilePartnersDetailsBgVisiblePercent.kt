/*
 * Function object for a () -> Float slot whose invoke always returns 0.0f.
 */
package com.tordanor.android.base_ui.partners.mobile

class MobilePartnersDetailsBgVisiblePercent : () -> Float {

    override fun invoke(): Float {
        return 0.0f
    }
}
