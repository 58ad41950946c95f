package com.tordanor.android.tv_ui.presentation.stb

import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.TvViewModel

/** The stb channel list: one page is one screen of the list (its page indicator steps by it). */
class StbTvViewModel(tvUseCase: TvUseCase) : TvViewModel(tvUseCase, STB_PAGE_SIZE) {
    companion object {
        const val STB_PAGE_SIZE = 8
    }
}
