package com.tordanor.android.base_core.domain.google_tv

import android.content.Context
import dagger.Lazy

/**
 * The media engine's link to the Google TV home channel and Watch Next rows: holds the app
 * context and the use case, which is only built once a row is fed (its repository comes later).
 */
class GoogleTvManager(
    private val googleTvUseCase: Lazy<GoogleTvUseCase>,
    context: Context,
) {
    val appContext: Context = context.applicationContext

    val useCase: GoogleTvUseCase
        get() = googleTvUseCase.get()
}
