package com.tordanor.android.my_list_ui.mobile

import androidx.lifecycle.ViewModel

/**
 * The phone's my-list screen model. The mobile main frame subcomponent registers it; its screen and factory case
 * are not in the tree yet, so nothing builds it.
 */
class MobileMyListViewModel : ViewModel()
