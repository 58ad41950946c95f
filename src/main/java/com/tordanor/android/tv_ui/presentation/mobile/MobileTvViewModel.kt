package com.tordanor.android.tv_ui.presentation.mobile

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.TvViewModel

/** The mobile channel grid. */
class MobileTvViewModel(tvUseCase: TvUseCase) : TvViewModel(tvUseCase, ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW)
