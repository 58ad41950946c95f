package com.tordanor.android.epg_ui.presentation.mobile

import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_ui.presentation.EpgViewModel
import com.tordanor.android.tv_core.TvUseCase

/** The mobile guide. */
class MobileEpgViewModel(epgUseCase: EpgUseCase, tvUseCase: TvUseCase) : EpgViewModel(epgUseCase, tvUseCase)
