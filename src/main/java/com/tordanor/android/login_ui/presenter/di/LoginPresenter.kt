package com.tordanor.android.login_ui.presenter.di

import com.tordanor.android.login_core.LoginUseCase

/** The login use case as the stb login screens reach it; the graph keeps one for every stb view model. */
interface LoginPresenter {
    val useCase: LoginUseCase
}

class LoginPresenterImpl(override val useCase: LoginUseCase) : LoginPresenter
