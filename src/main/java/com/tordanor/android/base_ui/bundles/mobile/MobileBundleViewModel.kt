package com.tordanor.android.base_ui.bundles.mobile

import androidx.lifecycle.ViewModel

/**
 * The phone's bundle list model. The mobile main frame subcomponent registers it; its screen and factory case
 * are not in the tree yet, so nothing builds it.
 */
class MobileBundleViewModel : ViewModel()
