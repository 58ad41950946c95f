package com.tordanor.android.catchup_ui.presentation.stb

import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_ui.presentation.CatchupViewModel

/** The stb catch-up screen. */
class StbCatchupViewModel(catchupUseCase: CatchupUseCase) : CatchupViewModel(catchupUseCase)
