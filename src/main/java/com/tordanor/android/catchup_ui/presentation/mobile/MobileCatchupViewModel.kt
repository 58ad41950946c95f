package com.tordanor.android.catchup_ui.presentation.mobile

import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_ui.presentation.CatchupViewModel

/** The mobile catch-up screen. */
class MobileCatchupViewModel(catchupUseCase: CatchupUseCase) : CatchupViewModel(catchupUseCase)
