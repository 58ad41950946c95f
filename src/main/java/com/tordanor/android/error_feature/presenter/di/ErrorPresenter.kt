package com.tordanor.android.error_feature.presenter.di

import com.tordanor.android.error_core.ErrorUseCase

/** The error use case as the phone's error screen reaches it (the graph's factory layer over the use case). */
interface ErrorPresenter {
    val useCase: ErrorUseCase
}

class ErrorPresenterImpl(override val useCase: ErrorUseCase) : ErrorPresenter
