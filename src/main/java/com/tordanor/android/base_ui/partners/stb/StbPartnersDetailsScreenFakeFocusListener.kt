/*
 * Focus listener that ignores every entity it is given, doing nothing.
 */
package com.tordanor.android.base_ui.partners.stb

import com.tordanor.android.base_core.domain.BaseNameEntity

object StbPartnersDetailsScreenFakeFocusListener : (BaseNameEntity) -> Unit {
    override fun invoke(entity: BaseNameEntity) {}
}
