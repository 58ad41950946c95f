package com.tordanor.android.repository.google_tv

import com.tordanor.android.base_core.domain.google_tv.GoogleTvManagerRepository
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.vod_core.VodRepository

/** What the Google TV home channel and Watch Next rows are built from: the TV and VOD repositories. */
class GoogleTvRepositoryImpl(val tvRepository: TVRepository, val vodRepository: VodRepository) : GoogleTvManagerRepository
