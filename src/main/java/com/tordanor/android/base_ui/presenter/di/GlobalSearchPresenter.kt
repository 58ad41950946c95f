package com.tordanor.android.base_ui.presenter.di

import com.tordanor.android.base_core.domain.global_search.GlobalSearchUseCase

/** The global search use case as the stb search screen reaches it; the graph keeps one. */
interface GlobalSearchPresenter {
    val useCase: GlobalSearchUseCase
}

class GlobalSearchPresenterImpl(override val useCase: GlobalSearchUseCase) : GlobalSearchPresenter
