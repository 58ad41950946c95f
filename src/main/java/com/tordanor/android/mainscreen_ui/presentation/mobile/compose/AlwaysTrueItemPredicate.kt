/*
 * Two-argument item callback that ignores its inputs and always returns true.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.BaseNameEntity

internal object AlwaysTrueItemPredicate : (BaseNameEntity, Int) -> Boolean {
    override fun invoke(p1: BaseNameEntity, p2: Int) = true
}
