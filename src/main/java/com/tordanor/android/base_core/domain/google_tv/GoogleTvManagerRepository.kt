package com.tordanor.android.base_core.domain.google_tv

/** The content the Google TV home channel and Watch Next rows are built from. */
interface GoogleTvManagerRepository
