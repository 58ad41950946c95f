/*
 * Runs one of many small callbacks chosen by classId, with thisRef and context holding the
 * captured values that each branch casts to its own types. The main invoke is the entry point.
 * Branches that receive a DisposableEffectScope, a BaseRowItem or a number pass it on to the typed
 * invoke overloads below, which switch on the same classId. Branch 0 fills the shared CastManager
 * fields: the cast context, the cast view model and the session manager with its listener. Other
 * branches handle keyboard text, network details, display state, player views and subtitles,
 * seeking, key events and effect disposal. Each classId must be created with thisRef and context
 * of the types its branch casts to, or the cast throws ClassCastException.
 */
package com.tordanor.media_ui.cast

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.`Modifier$_CC`
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.lifecycle.`Lifecycle$$ExternalSyntheticLambda0`
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.SubtitleView
import androidx.mediarouter.media.MediaRouter
import androidx.navigation.compose.MergedDisposeEffect
import coil.util._FileSystems
import coil.util._Logs
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.samsung.multiscreen.Service
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.common.AppDimens
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.KeyboardFieldType
import com.tordanor.android.base_ui.compose.stb.StbKeyboardController
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowSeeAllAction
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BaseRowItem
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbDetailsContentUiState
import com.tordanor.android.settings_ui.presentation.stb.compose.`StbSettingsNetworkDetailsScreenKt$StbSettingsNetworkDetailsScreen$actionAfterConnectionChecking$1$1$1`
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel
import com.tordanor.android.tv_ui.presentation.stb.compose.UiUpdaterRelease
import com.tordanor.android.ui_mobile.MobileSingleActivity
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.details.StbVodDetailsExpandedState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel
import com.tordanor.media_ui.compose.ComposePlayerViewStore
import com.tordanor.media_ui.compose.PlayerRuntimeSettings
import com.tordanor.media_ui.compose.PlayerStateHandler
import com.tordanor.media_ui.compose.mobile.`MobilePlayerComponentKt$PlayerLifecycle$1$invoke$$inlined$onDispose$1`
import com.tordanor.media_ui.compose.mobile.MobilePlayerOnScreenCoordinatesHelper
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState
import com.tordanor.media_ui.compose.mobile.pip.PipPlayerHandler
import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.players.exo_media3.DisplayInfoHelper
import com.tordanor.media_ui.players.exo_media3.Media3PlayerView
import com.tordanor.media_ui.players.exo_media3.Media3PlayerViewDynamicPlayer
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.sync.MutexImpl
import okio.Utf8

/**
 * Shared one-argument function; the behaviour is selected by [classId].
 */
@Suppress("UNCHECKED_CAST")
class CastManagerInitCast2(val classId: Int, val thisRef: Any?, val context: Any?) : Lambda<Any?>(1),
    Function1<Any?, Any?> {

    /**
     * Returns Unit for most branches. Branches 3, 6, 7, 8, 12, 14, 18 and 21 return the
     * DisposableEffectResult of the scope overload, 15 returns the new player view, and 24 returns
     * whether the key event was handled.
     */
    override fun invoke(t: Any?): Any? {
        when (classId) {
            0 -> {
                // The cast context is stored before anything uses it. If t is null, castContext
                // stays null and the `!!` on the view model line throws NullPointerException, so
                // no session listener is registered.
                CastManager.castContext = t as CastContext?
                val applicationContext = context as Context
                // Both the multiscreen Service search and the MediaRouter are created from the
                // application context passed in context. A null search result makes the `!!`
                // throw.
                val search = Service.search(applicationContext)
                val router = MediaRouter.getInstance(applicationContext)
                CastManager.castViewModel = CastViewModel(search!!, CastManager.castContext!!, router)

                // The session manager is read from the context that was just stored. The shared
                // sessionListener is added for CastSession events only.
                CastManager.mSessionManager = CastManager.castContext?.sessionManager
                CastManager.mSessionManager?.addSessionManagerListener(CastManager.sessionListener, CastSession::class.java)
            }
            1 -> {
                // The typed text goes through _FileSystems.removeWhitespaces before the controller
                // stores it under the field type held in context.
                val cleanedText: String = _FileSystems.removeWhitespaces(t as String)
                (thisRef as StbKeyboardController).updateFieldData(
                    cleanedText,
                    context as KeyboardFieldType
                )
                // Called on the same controller, after the field data has been updated.
                thisRef.updateKeyboardVisibility()
            }
            2 -> {
                val scope = t as CoroutineScope
                // Each `!!` throws NullPointerException when connectionEngine is missing or has no
                // host or URL. Network availability falls back to false when systemProvider is
                // null.
                val hostName = _Logs.connectionEngine?.getServerHost()!!
                val connectedUrl = _Logs.connectionEngine?.getServerUrl()!!
                val internetState = _Logs.systemProvider?.isNetworkAvailable() ?: false
                // Starts a coroutine in the given scope that runs the captured follow-up with the
                // network flag, the resources, the host and the URL. The null, 0 and 3 arguments
                // are passed exactly as they are written.
                Utf8.`launch$default`(
                    scope,
                    null,
                    0,
                    `StbSettingsNetworkDetailsScreenKt$StbSettingsNetworkDetailsScreen$actionAfterConnectionChecking$1$1$1`(
                        internetState,
                        thisRef as Function3<*, *, *, *>,
                        context as Resources,
                        hostName,
                        connectedUrl,
                        null
                    ),
                    3
                )
            }
            3 -> return invoke(t as DisposableEffectScope)
            4 -> {
                val plog = t as Boolean
                // On devices that are not phones, the flag is only written into the MutableState
                // in context. On phones the activity is told to change its display state instead.
                // For example, true on a phone calls setupDisplayStateParamAndAwaitTarget(6, true,
                // true, false), and false passes 7.
                if (AppConfigProvider.config.isPhone().not()) {
                    (context as MutableState<Boolean>).value = plog
                } else {
                    if (plog) {
                        (thisRef as MobileSingleActivity).setupDisplayStateParamAndAwaitTarget(6, plog, true, false)
                    } else (thisRef as MobileSingleActivity).setupDisplayStateParamAndAwaitTarget(
                        7,
                        plog,
                        true,
                        false
                    )
                }
            }
            5 -> {
                t as GraphicsLayerScope
                // The scale from context applies only while the boolean state in thisRef is true;
                // otherwise it is 1f. For example, true with a context value of 1.2 gives 1.2 on
                // both axes, and false gives 1 on both.
                val scale =
                    if ((thisRef as State<Boolean>).value) (context as State<Number>).value.toFloat() else 1f
                t.scaleX = (scale)
                t.scaleY = (scale)
            }
            6 -> return invoke(t as DisposableEffectScope)
            7 -> return invoke(t as DisposableEffectScope)
            8 -> return invoke(t as DisposableEffectScope)
            // Branches 9 and 10 run the BaseRowItem overload and then fall through to the Unit
            // return.
            9 -> invoke(t as BaseRowItem)
            10 -> invoke(t as BaseRowItem)
            11 -> {
                // The state is written only when thisRef is non-null. A null t then clears the
                // details state.
                if (thisRef != null) {
                    (context as MutableState<StbDetailsContentUiState?>).value = (t as StbDetailsContentUiState?)
                }
            }
            12 -> return invoke(t as DisposableEffectScope)
            13 -> {
                val state = t as StbVodDetailsExpandedState
                // The Rows state is accepted only when the list in thisRef has data, while any
                // other state is always stored. For example, Rows with an empty data collection
                // leaves the current value unchanged.
                if (state != StbVodDetailsExpandedState.Rows ||
                    !((thisRef as ListDto<*>).data as Collection<*>).isEmpty()
                ) {
                    (context as MutableState<StbVodDetailsExpandedState?>).value = state
                }
            }
            14 -> return invoke(t as DisposableEffectScope)
            15 -> {
                // Creates the player view for the Context in t and binds it to the handler's
                // player.
                val playerView =
                    Media3PlayerView(t as Context, (thisRef as PlayerStateHandler).player)
                // TV boxes skip the store. Elsewhere the store holds only a WeakReference, so it
                // does not keep the view alive.
                if (!AppConfigProvider.config.isTvBox()) (context as ComposePlayerViewStore).view =
                    WeakReference(playerView)
                return playerView
            }
            16 -> {
                t as Media3PlayerView
                // The resize mode is taken from the current runtime settings each time the view
                // updates.
                t.resizeMode = (context as State<PlayerRuntimeSettings>).value.scaleMode

                val subtitleView: SubtitleView? = t.subtitleView
                if (subtitleView != null) {
                    // Color.parseColor throws IllegalArgumentException for a colour string it
                    // cannot parse. No subtitle styling is applied in that case.
                    val textColor = Color.parseColor(context.value.subsSettings.getTextColor().color)
                    val backgroundColor = Color.parseColor(context.value.subsSettings.getBackgroundColor().color)

                    // The arguments are text colour, background colour, a window colour of 0
                    // (fully transparent), no edge, an edge colour of 0 and the default typeface.
                    val captionStyle = CaptionStyleCompat(
                        textColor,
                        backgroundColor,
                        0,
                        CaptionStyleCompat.EDGE_TYPE_NONE,
                        0,
                        null
                    )
                    // Sizes and styles embedded in the stream are switched off, so the user's
                    // subtitle settings below decide how subtitles look.
                    subtitleView.setApplyEmbeddedFontSizes(false)
                    subtitleView.setApplyEmbeddedStyles(false)
                    // The chosen font size is converted with AppDimens.getDpByValue and applied in
                    // SP units.
                    subtitleView.setFixedTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        (thisRef as AppDimens).getDpByValue(context.value.subsSettings.getTextSize().getFontSize())
                    )
                    subtitleView.setStyle(captionStyle)

                    // A base of 36 is scaled by rateBySW and truncated to whole pixels. For
                    // example, a rateBySW of 1.5 gives a bottom padding of 54.
                    val paddingBottom =
                        (36f * (thisRef as AppDimens).rateBySW).toInt()
                    subtitleView.setPadding(0, 0, 0, paddingBottom)
                }
            }
            17 -> {
                t as Media3PlayerViewDynamicPlayer

                // The view is rewired only when its current player differs from the value in
                // context, so repeated updates with the same player do nothing.
                if (t.getPlayer() != (context as State<*>).value) {
                    val playerHandler = thisRef as PlayerStateHandler
                    t.playerMedia3 = playerHandler.player
                    // The view gets the ExoPlayer from exo2PlayerFlow, or null when the handler
                    // has no player or no flow.
                    t.setPlayer(
                        if (playerHandler.player != null && playerHandler.player?.exo2PlayerFlow != null) {
                            playerHandler.player?.exo2PlayerFlow?.value as Player?
                        } else {
                            null
                        }
                    )

                    val media3Player = playerHandler.player
                    // With a player present and the view attached, debug output is restarted and
                    // collection begins. Otherwise all player wiring on the view is torn down.
                    if (media3Player != null && t.isAttachedToWindow) {
                        t.debugTextView?.let {
                            // The old helper is stopped before it is replaced, so only one helper
                            // writes to the debug text view at a time.
                            t.debugHelper?.stop()
                            val debugHelper = DisplayInfoHelper(t.getPlayer() as ExoPlayer, it)
                            t.debugHelper = debugHelper
                            debugHelper.start()
                        }

                        if (t.isAttachedToWindow) {
                            t.runCollecting(media3Player)
                        }
                    } else {
                        // The helper is stopped and cleared before the player is removed, and then
                        // onStart is called on the view's scope.
                        t.debugHelper?.stop()
                        t.debugHelper = null
                        t.setPlayer(null)
                        t.scope.onStart()
                    }
                }
            }
            18 -> return invoke(t as DisposableEffectScope)
            // Branches 19 and 22 convert the number to Float and pass it to the seek overload.
            19 -> invoke((t as Number).toFloat())

            21 -> return invoke(t as DisposableEffectScope)

            22 -> invoke((t as Number).toFloat())

            23 -> {
                // When the string in thisRef is null, no coordinates are reported. Otherwise it is
                // passed together with the window bounds of the laid-out node.
                val updateState = thisRef as String?
                if (updateState != null) {
                    (context as MobilePlayerOnScreenCoordinatesHelper).updateExtendedStateCoordinates(
                        (t as LayoutCoordinates).boundsInWindow(),
                        updateState
                    )
                }
            }

            24 -> {
                // The controller in thisRef, if any, receives every key event of any type. Only a
                // Back key-down returns the Boolean from the `Modifier$_CC`.m call with the native
                // event and the context function. Every other event returns false, meaning it is
                // not consumed.
                val keyEvent = t as KeyEvent
                val nativeKeyEvent = keyEvent.nativeKeyEvent
                (thisRef as ControlsHelper?)?.onKeyEventNew(keyEvent)
                return if (keyEvent.type == KeyEventType.KeyDown &&
                    Key(nativeKeyEvent.keyCode) == Key.Back
                ) {
                    `Modifier$_CC`.m(nativeKeyEvent, context as Function1<*, *>) as Boolean
                } else {
                    false
                }
            }

            // Removes the pending Runnable in context from the handler's queue. Any classId with
            // no branch of its own, such as 20 or any value above 25, reaches the else branch and
            // unlocks the mutex in thisRef with context as the owner.
            25 -> {
                (thisRef as HandlerContext).handler.removeCallbacks(context as Runnable)
            }

            else -> {
                (thisRef as MutexImpl).unlock(context)
            }
        }
        return Unit
    }

    /**
     * Branch 9 sends a five-argument action that carries the see-all or details action, the
     * blocked flag, availability, the locked flag and the item. Every other classId sends a
     * three-argument UpdateModelAction with the blocked flag and availability. Rows whose item is
     * neither a VodSeeAllItem nor a TvShow are ignored.
     */
    fun invoke(clickedItem: BaseRowItem) {
        when (classId) {
            9 -> {
                // A see-all tile is never blocked or locked, and its availability is computed as
                // free with no purchase info.
                if (clickedItem.item is VodSeeAllItem) {
                    (context as Function5<TvShowAction, Boolean, Boolean, Boolean, Any?, Unit>).invoke(
                        formTvShowSeeAllAction(thisRef as NavigationItems, clickedItem.type),
                        false,
                        isContentAvailable(true, null),
                        false,
                        clickedItem
                    )
                } else if (clickedItem.item is TvShow) {
                    // For a show, the ACL block, availability from its free flag and purchase
                    // info, and its lock state are all taken from the item itself.
                    val item = clickedItem.item as TvShow
                    (context as Function5<TvShowAction, Boolean, Boolean, Boolean, Any?, Unit>).invoke(
                        formTvShowDetailsAction(item, thisRef as NavigationItems, clickedItem.type),
                        item.isBlockedByAcl(),
                        isContentAvailable(item.getFree(), item.getPurchaseInfo()),
                        item.isLocked(),
                        item
                    )
                }
            }
            else -> {
                // A see-all tile switches the model to the List state for the row's type, with no
                // item attached.
                if (clickedItem.item is VodSeeAllItem) {
                    (context as Function3<TvShowAction, Boolean, Boolean, Unit>).invoke(
                        TvShowAction.UpdateModelAction(
                            TvShowModel.GlobalTvShowModelState.List(clickedItem.type),
                            null,
                            null,
                            null,
                            thisRef as NavigationItems,
                            false,
                            false
                        ),
                        false,
                        isContentAvailable(true, null)
                    )
                } else if (clickedItem.item is TvShow) {
                    // A show switches the model to the Preview state for the row's type and
                    // carries the item in the third slot.
                    val item = clickedItem.item as TvShow
                    (context as Function3<TvShowAction, Boolean, Boolean, Unit>).invoke(
                        TvShowAction.UpdateModelAction(
                            TvShowModel.GlobalTvShowModelState.Preview(clickedItem.type),
                            null,
                            item,
                            null,
                            thisRef as NavigationItems,
                            false,
                            false
                        ),
                        item.isBlockedByAcl(),
                        isContentAvailable(item.getFree(), item.getPurchaseInfo())
                    )
                }
            }
        }
    }

    /**
     * The position is truncated by toLong, so 1234.9 becomes 1234. classId 19 seeks through the
     * MobilePlayerStateHandler and any other classId through the PipPlayerHandler. Both report the
     * resulting millis to the coordinates helper.
     */
    fun invoke(seekPosition: Float) {
        when (classId) {
            19 -> {
                val millis = (thisRef as MobilePlayerStateHandler).seekStateController
                    .onSeekProcess(seekPosition.toLong(), false, false)
                (context as MobilePlayerOnScreenCoordinatesHelper).updateMillisState(millis)
            }
            else -> {
                val millis = (thisRef as PipPlayerHandler).seekStateController
                    .onSeekProcess(seekPosition.toLong(), false, false)
                (context as MobilePlayerOnScreenCoordinatesHelper).updateMillisState(millis)
            }
        }
    }

    /**
     * Each branch does its setup when the effect enters and returns the result that runs when the
     * effect is disposed.
     */
    operator fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        when (classId) {
            3 -> {
                // The updater is attached to the view model first. The returned UiUpdaterRelease
                // receives that same view model, and the number selects its variant.
                val viewModel = thisRef as MobileTvViewModel
                viewModel.uiUpdater = context as UiUpdater
                return UiUpdaterRelease(viewModel, 2)
            }
            6 -> {
                // The observer wraps the context function and is added to the owner's lifecycle.
                // The returned dispose result receives that same owner and observer.
                val lifecycleObserver = `Lifecycle$$ExternalSyntheticLambda0`(context as Function0<*>, 4)
                val owner = thisRef as LifecycleOwner
                owner.lifecycle.addObserver(lifecycleObserver)
                return `MobilePlayerComponentKt$PlayerLifecycle$1$invoke$$inlined$onDispose$1`(owner, lifecycleObserver, 2)
            }
            7 -> {
                val viewModel = thisRef as MobileMoviesViewModel
                viewModel.uiUpdater = context as UiUpdater
                return UiUpdaterRelease(viewModel, 4)
            }
            8 -> {
                val viewModel = thisRef as MobileTvShowViewModel
                viewModel.uiUpdater = context as UiUpdater
                return UiUpdaterRelease(viewModel, 5)
            }
            12 -> {
                val viewModel = thisRef as StbMoviesViewModel
                viewModel.uiUpdater = context as UiUpdater
                return UiUpdaterRelease(viewModel, 6)
            }
            14 -> {
                val viewModel = thisRef as StbTvShowViewModel
                viewModel.uiUpdater = context as UiUpdater
                return UiUpdaterRelease(viewModel, 7)
            }
            18 -> {
                val lifecycleObserver = `Lifecycle$$ExternalSyntheticLambda0`(context as Function2<*, *, *>, 5)
                val owner = thisRef as LifecycleOwner
                owner.lifecycle.addObserver(lifecycleObserver)
                return `MobilePlayerComponentKt$PlayerLifecycle$1$invoke$$inlined$onDispose$1`(owner, lifecycleObserver, 0)
            }
            else -> {
                // Reached by classId 21 and any other classId not listed. The controller's last
                // visible state is set to hidden before a MergedDisposeEffect over the state
                // handler and the controller is returned.
                val controller = thisRef as MobilePlayerVisibilityController
                controller.setLastVisibleStatePair(Triple(false, VisibilityState.Hide, true))
                return MergedDisposeEffect(
                    18,
                    context as MobilePlayerStateHandler,
                    controller
                )
            }
        }
    }
}
