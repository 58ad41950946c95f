/*
 * Holds four function objects, each capturing all arguments of one composable call and replaying
 * that call when invoked with a Composer. Each invoke forwards the Composer it receives, the
 * stored changed flags with bit 0 set through Updater.updateChangedFlags, and the stored default
 * mask unchanged, so every replay uses the same inputs that were captured.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import coil.util._Calls
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.details.StbMoviesDetailsExpandedDescriptionScreenKt
import okio.Okio

/**
 * Captures the inputs of _Calls.ImageCoilComponent_5jETZwI: a nullable LogoUrlDto, a content
 * scale, an optional color filter, a cross-fade switch and a filter quality given as an Int.
 */
class ImageCoilComponentContent(
    private val modifier: Modifier,
    private val logoUrl: LogoUrlDto?,
    private val scaleType: ContentScale,
    private val colorFilter: ColorFilter?,
    private val isCrossFadeEnable: Boolean,
    private val filterQuality: Int,
    private val changedFlags: Int,
    private val defaultMask: Int,
) : (Composer?, Int) -> Unit {
    override fun invoke(p1: Composer?, p2: Int) {
        // The argument order must match the callee: content arguments first, then the Composer,
        // the flags and the mask. For example, a stored changedFlags of 6 becomes 7 before
        // updateChangedFlags receives it, while a stored 7 stays 7.
        _Calls.ImageCoilComponent_5jETZwI(
            modifier,
            logoUrl,
            scaleType,
            colorFilter,
            isCrossFadeEnable,
            filterQuality,
            p1,
            Updater.updateChangedFlags(changedFlags or 0b1),
            defaultMask
        )
    }
}

/**
 * The fields named logoUrl, scaleType and colorFilter hold a SettingsDomainState and two Strings,
 * and all fields are passed in declared order to Okio.MobileSettingsClickItemState.
 */
class MobileSettingsClickItemState(
    private val modifier: Function1<*, *>,
    private val logoUrl: SettingsDomainState,
    private val scaleType: String,
    private val colorFilter: String,
    private val filterQuality: Int,
    private val crossFade: Boolean,
    private val changedFlags: Int,
    private val defaultMask: Int,
) : (Composer?, Int) -> Unit {
    override fun invoke(p1: Composer?, p2: Int) {
        Okio.MobileSettingsClickItemState(
            modifier,
            logoUrl,
            scaleType,
            colorFilter,
            filterQuality,
            crossFade,
            p1,
            Updater.updateChangedFlags(changedFlags or 0b1),
            defaultMask
        )
    }
}

/**
 * The three nullable texts are forwarded as they are, nulls included, followed by a Boolean, a
 * Modifier and an Int.
 */
class StbVodDetailsExpandedDescriptionTextContent(
    private val firstText: String?,
    private val secondText: String?,
    private val thirdText: String?,
    private val flag: Boolean,
    private val modifier: Modifier,
    private val value: Int,
    private val changedFlags: Int,
    private val defaultMask: Int,
) : (Composer?, Int) -> Unit {
    override fun invoke(p1: Composer?, p2: Int) {
        StbMoviesDetailsExpandedDescriptionScreenKt.StbVodDetailsExpandedDescriptionTextContent(
            firstText,
            secondText,
            thirdText,
            flag,
            modifier,
            value,
            p1,
            Updater.updateChangedFlags(changedFlags or 0b1),
            defaultMask
        )
    }
}

/**
 * Unlike its siblings, this class requires a non-null Composer, and it forwards a no-argument
 * callback, a Track and a nullable Int.
 */
class MobilePlayerSettingsCommonListItem(
    private val modifier: () -> Unit,
    private val filterQuality: Int,
    private val logoUrl: Track,
    private val scaleType: Int?,
    private val colorFilter: String,
    private val crossFade: Boolean,
    private val changedFlags: Int,
    private val defaultMask: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        Okio.MobilePlayerSettingsCommonListItem(
            modifier,
            filterQuality,
            logoUrl,
            scaleType,
            colorFilter,
            crossFade,
            p1,
            Updater.updateChangedFlags(changedFlags or 0b1),
            defaultMask
        )
    }
}
