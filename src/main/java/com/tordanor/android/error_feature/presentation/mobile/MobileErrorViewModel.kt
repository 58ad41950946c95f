package com.tordanor.android.error_feature.presentation.mobile

import androidx.lifecycle.ViewModel

/**
 * The phone's error screen model. The mobile main frame subcomponent registers it; its screen and factory case
 * are not in the tree yet, so nothing builds it.
 */
class MobileErrorViewModel : ViewModel()
