package com.tordanor.android.base_ui.global_search.mobile

import androidx.lifecycle.ViewModel

/**
 * The phone's global search model. The mobile main frame subcomponent registers it; its screen and factory case
 * are not in the tree yet, so nothing builds it.
 */
class MobileGlobalSearchViewModel : ViewModel()
