/*
 * One function class that, chosen by its variant number, either reacts to lifecycle events of the
 * player screen or renders one of several mobile Compose screens: a clickable icon, the catchup
 * screen and its content, the EPG screen, and the movies screen. The two-argument invoke sends
 * variant 0 to the lifecycle handling and every other variant to the Composer overload. The three
 * generic fields are read differently in each variant through casts, so whoever builds an instance
 * must store the types that variant expects. Variant 3 builds a variant 2 instance for its surface
 * content, passing the same action, view model and derived UI state.
 */
package com.tordanor.media_ui.compose

import android.content.Context
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.Lifecycle
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_ui.compose.LocalMediaController
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.MediaController
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.BottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.TopAppBarController
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupUiState
import com.tordanor.android.catchup_ui.presentation.mobile.MobileCatchupViewModel
import com.tordanor.android.catchup_ui.presentation.mobile.compose.MobileCatchupScreenBackAction
import com.tordanor.android.catchup_ui.presentation.mobile.compose.main.MobileCatchupsMainScreen
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.EpgUiState
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgViewModel
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.MobileMoviesScreenContent
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.MobileMoviesUiUpdaterEffect
import kotlin.reflect.KFunction
import kotlinx.coroutines.cancelChildren

/**
 * Field names fit the lifecycle variant. In the other variants, mediaController,
 * playerStateHandler and context carry callbacks, view models, states or an icon, as each branch's
 * casts show.
 */
@Suppress("UNCHECKED_CAST")
class PlayerItemComposeLambda(
    private val mediaController: Any?,
    private val isNeedStopOtherVideo: Boolean,
    private val playerStateHandler: Any?,
    private val context: Any?,
    private val variant: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Builds variant 3: onClick is stored as mediaController and later serves as the back
     * callback, onAction as playerStateHandler, and the catchup view model as context.
     */
    constructor(
        onClick: Function0<*>,
        onAction: KFunction<*>,
        viewModel: MobileCatchupViewModel,
        isNeedStopOtherVideo: Boolean,
    ) : this(onClick, isNeedStopOtherVideo, onAction, viewModel, 3)

    /**
     * Builds variant 2: onAction goes to mediaController, the view model to playerStateHandler and
     * the state to context.
     */
    constructor(
        onAction: KFunction<*>,
        viewModel: MobileCatchupViewModel,
        isNeedStopOtherVideo: Boolean,
        state: State<*>,
    ) : this(onAction, isNeedStopOtherVideo, viewModel, state, 2)

    /**
     * Only swaps the first two arguments into the primary constructor's order and keeps the
     * variant as given.
     */
    constructor(
        isNeedStopOtherVideo: Boolean,
        mediaController: Any?,
        playerStateHandler: Any?,
        context: Any?,
        variant: Int,
    ) : this(mediaController, isNeedStopOtherVideo, playerStateHandler, context, variant)

    /**
     * Variant 0 reads a lifecycle event from value2 and ignores value1. Any other variant is
     * treated as a composable call and forwarded with the composer and the changed flags,
     * converted from Number to Int.
     */
    override fun invoke(value1: Any?, value2: Any?): Any? {
        when (variant) {
            0 -> {
                val event = (value2 as Lifecycle.Event)

                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        SPlog.d("PlayerLifeCycle", "create event")
                        // Gated on isNeedStopOtherVideo, so screens without that flag leave the
                        // controller's PiP state untouched on creation.
                        if (isNeedStopOtherVideo) {
                            (mediaController as MediaController).updatePipModeState(false)
                        }
                    }

                    // The environment scope is started before startNew. This mirrors ON_STOP,
                    // where environmentsScope.onStop runs only after the handler's coroutines are
                    // cancelled.
                    Lifecycle.Event.ON_START -> {
                        SPlog.d("PlayerLifeCycle", "start event")

                        (playerStateHandler as PlayerStateHandler).environmentsScope.onStart()
                        (playerStateHandler as PlayerStateHandler).startNew()
                    }

                    Lifecycle.Event.ON_RESUME -> {
                        // keep the screen on while the player is visible
                        (context as Context).getActivity()?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }

                    Lifecycle.Event.ON_PAUSE -> {
                        SPlog.d("PlayerLifeCycle", "pause event")
                    }

                    // Clears the keep-screen-on flag added on resume; with no activity found, the
                    // ?. chain does nothing. Teardown then runs in a fixed order: the last playing
                    // position is stored and the player is marked stopped, the handler's
                    // coroutines are cancelled, the environment scope is stopped, and the player
                    // is reset last.
                    Lifecycle.Event.ON_STOP -> {
                        (context as Context).getActivity()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                        val handler = (playerStateHandler as PlayerStateHandler)
                        handler.updateLastPlayingPosition(false)
                        handler.player.updatePlayingParams(true, null, isStopped = true)
                        // cancelChildren cancels only the coroutines running in the scope and
                        // leaves the scope's own job active, so the next ON_START can launch on
                        // the same scope again.
                        handler.scope.coroutineContext.cancelChildren()
                        handler.environmentsScope.onStop()
                        handler.player.reset()

                        SPlog.d("PlayerLifeCycle", "stop event")
                    }

                    Lifecycle.Event.ON_DESTROY -> {
                        SPlog.d("PlayerLifeCycle", "destroy event")
                    }

                    else -> {
                    }
                }

                return Unit
            }

            else -> {
                invoke(value1 as Composer, (value2 as Number).toInt())
                return Unit
            }
        }
    }

    /**
     * Every branch first skips its whole body when the changed bits masked with 11 equal 2 and the
     * composer reports skipping. Any variant other than 1 to 4 runs the last branch.
     */
    fun invoke(composer: Composer, changed: Int) {
        when (variant) {
            1 -> {
                if ((changed and 11) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // The wrapper lambda is rebuilt only when onClick is a different instance or the
                // slot is still empty, so recompositions with the same callback hand
                // noRippleClickable the same instance.
                composer.startReplaceGroup(-311132511)
                val onClick = (mediaController as Function0<Unit>)
                val isChanged = composer.changed(onClick)
                var remembered = composer.rememberedValue()
                if (isChanged || remembered == Composer.Empty) {
                    remembered = { onClick() }
                    composer.updateRememberedValue(remembered)
                }
                val clickAction = (remembered as Function0<Unit>)
                composer.endReplaceGroup()
                // Example: with isNeedStopOtherVideo true and empty field text, alpha is 0f and
                // the icon is hidden. Text "a", or the flag false, gives 1f. The click modifier is
                // attached in both cases.
                val modifier = Modifier.noRippleClickable(clickAction).alpha(
                    if (isNeedStopOtherVideo && (playerStateHandler as TextFieldValue).annotatedString.text.length <= 0) 0f else 1f
                )
                val secondary = getAppColors(composer).textAndIcons.secondary
                // Draws the ImageVector held in context in the theme's secondary text-and-icon
                // color, with no content description.
                Icon(context as ImageVector, null, modifier, secondary, composer, 0)
            }

            2 -> {
                if ((changed and 11) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Runs on every composition of this body. It passes true as resetPlayerIfNeed's
                // second argument whenever the state is not catchup player content, and requests
                // the bottom bar visible only for main-screen states.
                val controller = (composer.consume(LocalMediaController) as MediaController)
                val state = (context as State<CatchupUiState>)
                controller.resetPlayerIfNeed(false, state.value !is CatchupPlayerUiState.Content, false)
                (composer.consume(LocalBottomBarController) as BottomBarController)
                    .ChangeCurrentVisibility(state.value is CatchupMainUiState, composer, 0)
                // Each branch below has its own replace-group key. The empty else group keeps the
                // group structure balanced when the state matches none of the listed cases.
                val value = state.value
                if (value is CatchupPlayerUiState.Content) {
                    // Player content hides the top bar and shows the player screen. The view
                    // model's onAction reference is remembered keyed on the view model, so a new
                    // view model instance yields a new reference.
                    composer.startReplaceGroup(1308551091)
                    (composer.consume(LocalTopBarController) as TopAppBarController).updateBarVisibility(false)
                    val onAction = (mediaController as Function1<Any?, Unit>)
                    val viewModel = (playerStateHandler as MobileCatchupViewModel)
                    composer.startReplaceGroup(1704787269)
                    val isChanged = composer.changed(viewModel)
                    var remembered = composer.rememberedValue()
                    if (isChanged || remembered == Composer.Empty) {
                        remembered = viewModel::onAction
                        composer.updateRememberedValue(remembered)
                    }
                    val playerAction = (remembered as KFunction<*>)
                    composer.endReplaceGroup()
                    MobileCatchupPlayerScreen(onAction, value, playerAction, composer, 0)
                    composer.endReplaceGroup()
                } else if (value == CatchupPlayerUiState.Loading) {
                    composer.startReplaceGroup(1308925075)
                    (composer.consume(LocalTopBarController) as TopAppBarController).updateBarVisibility(false)
                    MobileCircularProgress(false, composer, 0, 1)
                    composer.endReplaceGroup()
                } else if (value is CatchupMainUiState.Content) {
                    composer.startReplaceGroup(1309117275)
                    (composer.consume(LocalTopBarController) as TopAppBarController).updateBarVisibility(isNeedStopOtherVideo)
                    MobileCatchupsMainScreen(value, mediaController as KFunction<*>, isNeedStopOtherVideo, composer, 384)
                    composer.endReplaceGroup()
                } else if (value == CatchupMainUiState.Loading) {
                    composer.startReplaceGroup(1309359075)
                    (composer.consume(LocalTopBarController) as TopAppBarController).updateBarVisibility(isNeedStopOtherVideo)
                    MobileCircularProgress(false, composer, 0, 1)
                    composer.endReplaceGroup()
                } else if (value == CatchupMainUiState.Empty) {
                    composer.startReplaceGroup(1309559087)
                    MobileNoContentDefault(false, null, null, true, 0, composer, 3078, 22)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(1309681568)
                    composer.endReplaceGroup()
                }
                // The unavailable-content dialog is composed after whichever branch ran, for every
                // state.
                MobileUnAvailableContentPopupDialog(composer, 0)
            }

            3 -> {
                if ((changed and 11) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // The derived state is remembered without keys, so it is created on the first
                // composition at this position. Its lambda reads viewModel.uiState.value, and
                // readers of state recompose when that result changes.
                composer.startReplaceGroup(-2037369974)
                val viewModel = (context as MobileCatchupViewModel)
                var remembered = composer.rememberedValue()
                if (remembered == Composer.Empty) {
                    remembered = derivedStateOf { viewModel.uiState.value }
                    composer.updateRememberedValue(remembered)
                }
                val state = (remembered as State<CatchupUiState>)
                composer.endReplaceGroup()
                val onAction = (playerStateHandler as KFunction<*>)
                // The surface fills the screen as a transparent focus group. Its content is the
                // variant 2 lambda, built from the same action, view model and derived state and
                // wrapped by rememberComposableLambda under a fixed key.
                Surface(
                    Modifier.focusGroup().fillMaxSize(),
                    RectangleShape,
                    Color.Transparent,
                    0L,
                    0f,
                    0f,
                    rememberComposableLambda(
                        271328069,
                        true,
                        PlayerItemComposeLambda(onAction, viewModel, isNeedStopOtherVideo, state),
                        composer
                    ),
                    composer,
                    12583350,
                    120
                )
                composer.startReplaceGroup(-2037308388)
                val onBack = (mediaController as Function0<Unit>)
                // Kotlin's `or` on Booleans does not short-circuit, so both changed calls run on
                // every composition. Each call reads its own slot, and skipping one would shift
                // the slots read after it. The back action is rebuilt when either callback
                // changes.
                val isChanged = composer.changed(onBack) or composer.changed(onAction)
                var backRemembered = composer.rememberedValue()
                if (isChanged || backRemembered == Composer.Empty) {
                    backRemembered = MobileCatchupScreenBackAction(onBack, onAction, state)
                    composer.updateRememberedValue(backRemembered)
                }
                val backAction = (backRemembered as Function0<Unit>)
                composer.endReplaceGroup()
                // The back handler is always enabled here, so back presses on this screen go to
                // MobileCatchupScreenBackAction, which also receives the derived state.
                BackHandler(true, backAction, composer, 6, 0)
            }

            4 -> {
                if ((changed and 11) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // EPG variant: the view model sits in mediaController, the channel callback in
                // playerStateHandler and the back callback in context. The derived state is
                // remembered the same way as in variant 3.
                composer.startReplaceGroup(1761395014)
                val viewModel = (mediaController as MobileEpgViewModel)
                var remembered = composer.rememberedValue()
                if (remembered == Composer.Empty) {
                    remembered = derivedStateOf { viewModel.uiState.value }
                    composer.updateRememberedValue(remembered)
                }
                val state = (remembered as State<EpgUiState>)
                composer.endReplaceGroup()
                (composer.consume(LocalTopBarController) as TopAppBarController).updateBarVisibility(isNeedStopOtherVideo)
                (composer.consume(LocalBottomBarController) as BottomBarController)
                    .ChangeCurrentVisibility(true, composer, 6)
                // Unlike the catchup variant, this one always requests the bottom bar visible. The
                // onAction reference is remembered keyed on the view model.
                composer.startReplaceGroup(1761403890)
                val isChanged = composer.changed(viewModel)
                var actionRemembered = composer.rememberedValue()
                if (isChanged || actionRemembered == Composer.Empty) {
                    actionRemembered = viewModel::onAction
                    composer.updateRememberedValue(actionRemembered)
                }
                val onAction = (actionRemembered as KFunction<*>)
                composer.endReplaceGroup()
                // Loading shows a skeleton and Empty shows the no-content view. Content shows the
                // main screen, with onGridAction remembered in a nested group keyed on the view
                // model. Any other state composes an empty group.
                val value = state.value
                if (value == EpgMainUiState.Loading) {
                    composer.startReplaceGroup(-1230951925)
                    MobileEpgSkeleton(isNeedStopOtherVideo, composer, 6)
                    composer.endReplaceGroup()
                } else if (value == EpgMainUiState.Empty) {
                    composer.startReplaceGroup(-1230795654)
                    MobileNoContentDefault(false, null, null, true, 0, composer, 3078, 22)
                    composer.endReplaceGroup()
                } else if (value is EpgMainUiState.Content) {
                    composer.startReplaceGroup(-1230641088)
                    val onChannelAction = (playerStateHandler as Function0<Unit>)
                    composer.startReplaceGroup(1761426145)
                    val isModelChanged = composer.changed(viewModel)
                    var gridRemembered = composer.rememberedValue()
                    if (isModelChanged || gridRemembered == Composer.Empty) {
                        gridRemembered = viewModel::onGridAction
                        composer.updateRememberedValue(gridRemembered)
                    }
                    val gridAction = (gridRemembered as KFunction<*>)
                    composer.endReplaceGroup()
                    MobileEpgMainScreen(onAction, value, isNeedStopOtherVideo, onChannelAction, gridAction, composer, 384)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-1230290013)
                    composer.endReplaceGroup()
                }
                // As in variant 2, the dialog follows every state. The back handler then wraps
                // context's callback in a lambda that is rebuilt only when that callback changes.
                MobileUnAvailableContentPopupDialog(composer, 0)
                composer.startReplaceGroup(1761431306)
                val onBack = (context as Function0<Unit>)
                val isBackChanged = composer.changed(onBack)
                var backRemembered = composer.rememberedValue()
                if (isBackChanged || backRemembered == Composer.Empty) {
                    backRemembered = { onBack() }
                    composer.updateRememberedValue(backRemembered)
                }
                val backAction = (backRemembered as Function0<Unit>)
                composer.endReplaceGroup()
                BackHandler(true, backAction, composer, 6, 0)
            }

            else -> {
                if ((changed and 11) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Movies variant: one UiUpdater is created on first composition and kept. The
                // DisposableEffect keyed on Unit starts once when this enters the composition,
                // receives the view model and that updater, and is disposed when it leaves.
                composer.startReplaceGroup(1612872878)
                var remembered = composer.rememberedValue()
                if (remembered == Composer.Empty) {
                    remembered = UiUpdater()
                    composer.updateRememberedValue(remembered)
                }
                val uiUpdater = (remembered as UiUpdater)
                composer.endReplaceGroup()
                val viewModel = (mediaController as MobileMoviesViewModel)
                DisposableEffect(Unit, MobileMoviesUiUpdaterEffect(viewModel, uiUpdater), composer)
                // Provides that same UiUpdater through LocalUiUpdater to the movies screen
                // content. The content receives isNeedStopOtherVideo, the action reference from
                // playerStateHandler, the view model and context's callback.
                CompositionLocalProvider(
                    LocalUiUpdater provides uiUpdater,
                    rememberComposableLambda(
                        -644243566,
                        true,
                        MobileMoviesScreenContent(
                            isNeedStopOtherVideo,
                            playerStateHandler as KFunction<*>,
                            viewModel,
                            context as Function0<Unit>
                        ),
                        composer
                    ),
                    composer,
                    56
                )
            }
        }
    }
}
