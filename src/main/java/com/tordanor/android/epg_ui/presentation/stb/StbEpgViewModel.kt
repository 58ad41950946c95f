package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_ui.presentation.EpgViewModel
import com.tordanor.android.tv_core.TvUseCase

/** The stb guide. */
class StbEpgViewModel(epgUseCase: EpgUseCase, tvUseCase: TvUseCase) : EpgViewModel(epgUseCase, tvUseCase)
