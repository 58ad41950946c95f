/*
 * Packs the arguments of one of four composable calls into a single function object that Compose
 * can invoke again. Each public constructor fixes a variant number and stores its arguments in the
 * generic fields. invoke casts them back to call the player item view, the live events preview,
 * the set-top player video component or the settings item with the supplied composer.
 */
package com.tordanor.media_ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_ui.compose.mobile.components.MobileLiveEventsPreview
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.settings.StbPlayerSettingsItem

/**
 * The casts in invoke must match what the constructor for the same variant stored in each field. A
 * mismatch fails with ClassCastException only when invoke runs.
 */
class PlayerItemComposeSlot private constructor(
    private val variant: Int,
    private val modifier: Any?,
    private val playerStateHandler: Any?,
    private val urlDto: Any?,
    private val resizeModeFit: Boolean,
    private val isNeedStopOtherVideo: Boolean,
    private val changed: Int,
    private val defaultMask: Int,
) : (Any?, Any?) -> Any? {

    constructor(
        modifier: Modifier,
        playerStateHandler: PlayerStateHandler,
        urlDto: LogoUrlDto,
        resizeModeFit: Boolean,
        isNeedStopOtherVideo: Boolean,
        changed: Int,
        defaultMask: Int,
    ) : this(
        0,
        modifier,
        playerStateHandler,
        urlDto,
        resizeModeFit,
        isNeedStopOtherVideo,
        changed,
        defaultMask
    )

    /**
     * For variant 1, the LiveEvent passed as urlDto is stored in playerStateHandler and onClick is
     * stored in urlDto, which is where invoke reads them.
     */
    constructor(
        modifier: Modifier,
        urlDto: LiveEvent,
        resizeModeFit: Boolean,
        isNeedStopOtherVideo: Boolean,
        onClick: Function1<*, *>,
        changed: Int,
        defaultMask: Int,
    ) : this(
        1,
        modifier,
        urlDto,
        onClick,
        resizeModeFit,
        isNeedStopOtherVideo,
        changed,
        defaultMask
    )

    /**
     * Variant 2 stores its arguments in the same fields as variant 0; only the handler type and
     * this constructor's parameter order differ.
     */
    constructor(
        playerStateHandler: StbPlayerStateHandler,
        modifier: Modifier,
        urlDto: LogoUrlDto,
        resizeModeFit: Boolean,
        isNeedStopOtherVideo: Boolean,
        changed: Int,
        defaultMask: Int,
    ) : this(
        2,
        modifier,
        playerStateHandler,
        urlDto,
        resizeModeFit,
        isNeedStopOtherVideo,
        changed,
        defaultMask
    )

    /**
     * For variant 3, onClick is stored as modifier, the String urlDto as playerStateHandler and
     * the FocusRequester as urlDto, matching the casts in invoke's else branch.
     */
    constructor(
        resizeModeFit: Boolean,
        onClick: Function0<Unit>,
        urlDto: String,
        isNeedStopOtherVideo: Boolean,
        modifier: FocusRequester,
        changed: Int,
        defaultMask: Int,
    ) : this(
        3,
        onClick,
        urlDto,
        modifier,
        resizeModeFit,
        isNeedStopOtherVideo,
        changed,
        defaultMask
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value1: Any?, value2: Any?): Any? {
        (value1 as Composer)
        (value2 as Int)

        // Every branch passes changed with 1 ORed in through updateChangedFlags, together with the
        // stored default mask. Any variant other than 0, 1 or 2 falls to the settings item.
        when (variant) {
            0 -> PlayerItemComposeView(
                (modifier as Modifier),
                (playerStateHandler as PlayerStateHandler),
                (urlDto as LogoUrlDto),
                resizeModeFit,
                isNeedStopOtherVideo,
                value1,
                updateChangedFlags(changed or 1),
                defaultMask
            )

            1 -> MobileLiveEventsPreview(
                (modifier as Modifier),
                (playerStateHandler as LiveEvent),
                resizeModeFit,
                isNeedStopOtherVideo,
                (urlDto as Function1<LiveEvent, Unit>),
                value1,
                updateChangedFlags(changed or 1),
                defaultMask
            )

            2 -> StbPlayerItemVideoComponent(
                (playerStateHandler as StbPlayerStateHandler),
                (modifier as Modifier),
                (urlDto as LogoUrlDto),
                resizeModeFit,
                isNeedStopOtherVideo,
                value1,
                updateChangedFlags(changed or 1),
                defaultMask
            )

            else -> StbPlayerSettingsItem(
                resizeModeFit,
                (modifier as Function0<Unit>),
                (playerStateHandler as String),
                isNeedStopOtherVideo,
                (urlDto as FocusRequester),
                value1,
                updateChangedFlags(changed or 1),
                defaultMask
            )
        }
        return Unit
    }
}
