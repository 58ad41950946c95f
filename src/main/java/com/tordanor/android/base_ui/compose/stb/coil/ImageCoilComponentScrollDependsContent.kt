/*
 * Defines three replay function objects for composables: a scroll-dependent image, a mobile player
 * item list and a main-buttons container for set-top-box player controls. Each stores every
 * argument of one call. Its invoke re-issues that call with the supplied Composer, the stored
 * flags with bit 0 set, and the stored default mask. All three classes are internal, so only this
 * module can construct them.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import coil.util._Calls
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.android.base_ui.compose.object_style_player.PlayerDataParams
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import okio.Okio
import okio.Utf8

/**
 * isScrollingActive is stored as a function rather than a Boolean, so the callee can read the
 * scrolling state at the moment it asks instead of the value at capture time.
 */
internal class ImageCoilComponentScrollDependsContent(
    private val modifier: Modifier,
    private val logoUrl: LogoUrlDto?,
    private val scaleType: ContentScale,
    private val colorFilter: ColorFilter?,
    private val externalPlaceHolder: (isSuccessState: MutableState<Boolean>, isError: MutableState<Boolean>) -> Unit,
    private val isNeedUseMaxSize: Boolean,
    private val modForSuccess: Modifier,
    private val isScrollingActive: () -> Boolean,
    private val changedFlags: Int,
    private val defaultMask: Int,
) : (Composer?, Int) -> Unit {
    override fun invoke(p1: Composer?, p2: Int) {
        _Calls.ImageCoilComponentScrollDepends(
            modifier,
            logoUrl,
            scaleType,
            colorFilter,
            externalPlaceHolder,
            isNeedUseMaxSize,
            modForSuccess,
            isScrollingActive,
            p1,
            Updater.updateChangedFlags(changedFlags or 0b1),
            defaultMask
        )
    }
}


/**
 * Under image-style field names, the fields carry a StbPLayerExtendedStateController, a
 * PlayerDataParams and a PlayerUXParameters. bottomPlaceHolder receives the controller plus two
 * callbacks: one taking a nullable Track list and one taking an Int.
 */
internal class MobilePlayerItemsComponent(
    private val modifier: Modifier,
    private val modForSuccess: Function1<*, *>,
    private val logoUrl: StbPLayerExtendedStateController,
    private val externalPlaceHolder: Function3<*, *, *, *>,
    private val bottomPlaceHolder: (StbPLayerExtendedStateController, handlerOnTrackClicked: (List<Track>?) -> Unit, handlerOnTrackSelected: (Int) -> Unit) -> Unit,
    private val backgroundPlaceHolder: PlayerDataParams,
    private val isNeedUseMaxSize: Boolean,
    private val isScrollingActive: PlayerUXParameters,
    private val changedFlags: Int,
    private val defaultMask: Int,
) : (Composer?, Int) -> Unit {
    override fun invoke(p1: Composer?, p2: Int) {
        Okio.MobilePlayerItemsComponent(
            modifier,
            modForSuccess,
            logoUrl,
            externalPlaceHolder,
            bottomPlaceHolder,
            backgroundPlaceHolder,
            isNeedUseMaxSize,
            isScrollingActive,
            p1,
            Updater.updateChangedFlags(changedFlags or 0b1),
            defaultMask
        )
    }
}


/**
 * Forwards the state handler, controller, action callback and FocusRequester to
 * Utf8.StbPlayerControlsMainButtonsContainer, and the same captured FocusRequester instance is
 * passed on every replay.
 */
internal class StbPlayerControlsMainButtonsContainerContent(
    private val modifier: Modifier,
    private val stateHandler: StbPlayerStateHandler,
    private val controller: StbPLayerExtendedStateController,
    private val onAction: Function1<*, *>,
    private val focusRequester: FocusRequester,
    private val content: Function3<*, *, *, *>,
    private val flag: Boolean,
    private val featureParams: InternalFeatureParams,
    private val changedFlags: Int,
    private val defaultMask: Int,
) : (Composer?, Int) -> Unit {
    override fun invoke(p1: Composer?, p2: Int) {
        // The content lambda and featureParams follow the Boolean flag, so keep this order aligned
        // with the callee's signature when adding parameters.
        Utf8.StbPlayerControlsMainButtonsContainer(
            modifier,
            stateHandler,
            controller,
            onAction,
            focusRequester,
            content,
            flag,
            featureParams,
            p1,
            Updater.updateChangedFlags(changedFlags or 0b1),
            defaultMask
        )
    }
}
