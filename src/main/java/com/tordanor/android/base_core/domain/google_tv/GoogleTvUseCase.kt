package com.tordanor.android.base_core.domain.google_tv

/** Feeds the Google TV home channel; its callers are not part of this build yet. */
class GoogleTvUseCase(private val repository: GoogleTvManagerRepository)
