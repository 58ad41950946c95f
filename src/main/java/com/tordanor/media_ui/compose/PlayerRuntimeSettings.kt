package com.tordanor.media_ui.compose

import com.tordanor.android.base_core.domain.CustomSubsSetting

/** The viewer's settings a playing item follows: the subtitle look and whether subtitles show. */
data class PlayerRuntimeSettings(val subsSettings: CustomSubsSetting)
