// Stand-in for the NPAW plugin: builds video analytics adapters that report nowhere.
package com.npaw

import com.npaw.analytics.video.VideoBuilder

class NpawPlugin internal constructor() {
    fun videoBuilder(): VideoBuilder = VideoBuilder()
}
