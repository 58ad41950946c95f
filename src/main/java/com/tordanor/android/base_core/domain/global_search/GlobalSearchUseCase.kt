package com.tordanor.android.base_core.domain.global_search

import com.tordanor.android.base_core.domain.main_frame.MasterBrain

/** Search over all sections; the screens that drive it are not part of this build. */
class GlobalSearchUseCase(
    private val masterBrain: MasterBrain,
    private val repository: GlobalSearchRepository,
)
