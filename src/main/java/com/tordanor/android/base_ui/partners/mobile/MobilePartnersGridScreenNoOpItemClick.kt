/*
 * A bundle item click callback that does nothing with the clicked item.
 */
package com.tordanor.android.base_ui.partners.mobile

import com.tordanor.android.base_core.domain.bundles.BundleItem

class MobilePartnersGridScreenNoOpItemClick : Function1<BundleItem, Unit> {
    override fun invoke(p1: BundleItem) {
        // no op
    }
}
