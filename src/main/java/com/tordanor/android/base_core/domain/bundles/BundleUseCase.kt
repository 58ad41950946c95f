package com.tordanor.android.base_core.domain.bundles

import com.tordanor.android.base_core.domain.main_frame.MasterBrain

/** The bundle screens' use case; its callers are not part of this build yet. */
class BundleUseCase(
    private val masterBrain: MasterBrain,
    private val bundleRepository: BundleRepository,
)
