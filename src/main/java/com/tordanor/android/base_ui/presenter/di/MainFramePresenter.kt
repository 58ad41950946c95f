package com.tordanor.android.base_ui.presenter.di

import com.tordanor.android.base_core.domain.main_frame.MainFrameUseCase

/** The main frame use case as both main frames reach it; the graph keeps one for every frame view model. */
interface MainFramePresenter {
    val useCase: MainFrameUseCase
}

class MainFramePresenterImpl(override val useCase: MainFrameUseCase) : MainFramePresenter
