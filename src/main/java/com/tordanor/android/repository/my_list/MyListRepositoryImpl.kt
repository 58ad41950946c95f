package com.tordanor.android.repository.my_list

import com.tordanor.android.base_core.domain.bundles.BundleRepository
import com.tordanor.android.base_core.domain.my_list.MyListRepository
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.live_events_core.LiveEventRepository
import com.tordanor.android.vod_core.VodRepository

/** The user's list, drawn from the TV, VOD, live event and bundle repositories. */
class MyListRepositoryImpl(
    val appRepository: TVRepository,
    val vodRepository: VodRepository,
    val liveEventRepository: LiveEventRepository,
    val bundleRepository: BundleRepository,
) : MyListRepository
