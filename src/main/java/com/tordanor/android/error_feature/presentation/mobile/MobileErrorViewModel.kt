package com.tordanor.android.error_feature.presentation.mobile

import com.tordanor.android.error_feature.presentation.stb.StbErrorViewModel
import com.tordanor.android.error_feature.presenter.di.ErrorPresenter

/**
 * The phone's error screen model: the stb error logic (the use case's error, Retry through the use
 * case) over the presenter the mobile main frame subcomponent hands it.
 */
class MobileErrorViewModel(presenter: ErrorPresenter) : StbErrorViewModel(presenter.useCase)
