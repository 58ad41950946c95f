package com.tordanor.android.settings_ui.presenter.di

import com.tordanor.android.settings_core.SettingsUseCase

/** The settings screens' link to the settings use case. */
interface SettingsPresenter

/**
 * Hands the mobile settings view model its use case. The application graph also passes its error
 * observer, which the settings screens do not use.
 */
class SettingsPresenterImpl(val useCase: SettingsUseCase, errorObserver: Any?) : SettingsPresenter
