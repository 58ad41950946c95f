/*
 * Packs many unrelated single-argument callbacks into one Function1 class. Each instance stores an
 * integer selector and three untyped captured values. The overridden invoke sends its argument, by
 * selector, either to an inline branch or to one of several typed overloads: disposable effects,
 * key handlers, lazy list content, navigation graph setup, row clicks and channel cleanup. Each
 * branch casts element, context and bindCancellationFun to the types it expects, so a selector
 * must be built with values of matching types, or a ClassCastException surfaces only when invoke
 * runs. The override returns Unit except for the disposable-effect and key selectors, which return
 * the overload's result.
 */
package kotlinx.coroutines.internal

import android.app.PictureInPictureParams
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.CountDownTimer

import androidx.activity.ComponentActivity
import androidx.activity.compose.`BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.`DialogHostKt$DialogHost$1$2$1$invoke$$inlined$onDispose$1`
import androidx.navigation.compose.NothingToDispose
import androidx.navigation.compose.`NavHostKt$NavHost$14`
import androidx.navigation.compose.MergedDisposeEffect
import androidx.navigation.compose.composable

import coil.util._Contexts

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainModel
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.mobile.components.PasswordVisibility
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.StbKeyboardController
import com.tordanor.android.base_ui.compose.stb.StbKeyboardState
import com.tordanor.android.base_ui.compose.stb.StbQCSController
import com.tordanor.android.base_ui.compose.stb.action_helpers.formLiveEventsDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsSubAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieSeeAllSubAction
import com.tordanor.android.base_ui.compose.stb.app.GlobalKeyManager
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbFakeFocusEngine
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BaseRowItem
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.`MinaListScope$itemsIndexed$3`
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController
import com.tordanor.android.base_ui.global_search.mobile.`MobileGlobalSearchScreenKt$MobileSearchFieldComponent$timer$1$1`
import com.tordanor.android.base_ui.partners.stb.`StbPartnersDetailsScreenKt$StbPartnersDetailsScreen$gridCardButtons$1`
import com.tordanor.android.catchup_ui.presentation.mobile.compose.main.`MobileCatchupsCategoriesKt$MobileCatchupsScreenCategories$1$1$invoke$$inlined$items$default$1`
import com.tordanor.android.catchup_ui.presentation.mobile.compose.main.`MobileCatchupsChannelGridKt$MobileCatchupsChannelsGridContent$2$1`
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel
import com.tordanor.android.settings_core.InternalAccountState
import com.tordanor.android.settings_ui.presentation.stb.compose.`StbAppLangScreenKt$StbAppLangScreen$2$3$1$invoke$$inlined$itemsIndexed$default$2`
import com.tordanor.android.ui_mobile.compose.MobileRootRouteContent
import com.tordanor.android.ui_mobile.compose.MobileScreenRouteContent
import com.tordanor.android.ui_mobile.compose.MobileListRouteContent
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel
import com.tordanor.android.ui_stb.mainframe.compose.`ActivityScreenKt$MainAppScreen$1$3$3$3$2`
import com.tordanor.android.ui_stb.mainframe.compose.`ComposableSingletons$ActivityScreenKt`
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.StbTvShowsExtendedState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.extended_selection.StbTvShowPlayerExtendedSelectionStateHandler
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.MobilePipActivity
import com.tordanor.media_ui.compose.mobile.PipScreenDispose
import com.tordanor.media_ui.compose.mobile.PipControlReceiver
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.pip.PipPlayerHandler

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KFunction

import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.CHANNEL_CLOSED
import kotlinx.coroutines.handleCoroutineException

import retrofit2.`Platform$$ExternalSyntheticApiModelOutline0`

/**
 * Several single-argument lambda bodies sharing one class; [classId] selects the body that runs.
 */
@Suppress("UNCHECKED_CAST")
class `OnUndeliveredElementKt$bindCancellationFun$1` : Lambda<Any?>, Function1<Any?, Any?> {

    /**
     * Selector that every invoke overload reads. It is a val, so one instance always takes the
     * same branch within each overload.
     */
    val classId: Int
    /**
     * The captured values are typed Any? and cast per branch. The same field holds a
     * NavBarController in one branch and a Context or a list in others.
     */
    val element: Any?
    val context: Any?
    val bindCancellationFun: Any?

    constructor(classId: Int, element: Any?, context: Any?, bindCancellationFun: Function1<*, *>?) : super(1) {
        // The three constructors take the same four values in different orders and store them in
        // the same fields. This one takes bindCancellationFun as a nullable function.
        this.classId = classId
        this.element = element
        this.context = context
        this.bindCancellationFun = bindCancellationFun
    }

    /**
     * Takes bindCancellationFun as Any?, so callers can capture non-function values such as a view
     * model, a channel or a factory.
     */
    constructor(element: Any?, classId: Int, bindCancellationFun: Any?, context: Any?) : super(1) {
        this.classId = classId
        this.element = element
        this.bindCancellationFun = bindCancellationFun
        this.context = context
    }

    /**
     * The Int selector sits in a different position in each constructor, which is what keeps the
     * three overloads apart.
     */
    constructor(bindCancellationFun: Any?, element: Any?, context: Any?, classId: Int) : super(1) {
        this.classId = classId
        this.bindCancellationFun = bindCancellationFun
        this.element = element
        this.context = context
    }

    /**
     * Builds the DisposableEffect result for selectors 5, 6, 10 and 19, and for every other
     * selector routed here, such as 23. Compose calls the returned object when the effect leaves
     * composition or its keys change.
     */
    fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        when (classId) {
            5 -> {
                // Focus is requested when bindCancellationFun holds a non-null Int, or when the
                // nav bar reports it is not focused. For example, with bindCancellationFun null
                // and getIsFocused() true, no request is made.
                if (bindCancellationFun as Int? != null || !(element as NavBarController).getIsFocused()) {
                    try {
                        (context as FocusRequester).requestFocus()
                    } catch (e: Exception) {
                        // focus request failures are ignored
                    }
                }
                // This branch registers nothing of its own, so it returns a NothingToDispose
                // instance.
                return NothingToDispose()
            }

            6 -> {
                // The updater is attached to the view model when the effect starts, and the nav
                // bar is made visible by default. The returned disposal object is built with this
                // same view model.
                val viewModel = bindCancellationFun as StbEpgViewModel
                viewModel.uiUpdater = element as UiUpdater
                (context as NavBarController).updateBarDefaultVisibility(true)
                return `BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`(viewModel, 22)
            }

            10 -> {
                // No work runs when this effect starts. The scope, state and callback are only
                // passed into the returned disposal object.
                val coroutineScope = bindCancellationFun as CoroutineScope
                val state = element as MutableState<*>
                val onDispose = context as Function0<*>
                return `DialogHostKt$DialogHost$1$2$1$invoke$$inlined$onDispose$1`(coroutineScope, 3, state, onDispose)
            }

            19 -> {
                // Looks for the entry whose id equals the selected id held in context. A null data
                // list leaves index null and skips scrolling.
                val dataList = (bindCancellationFun as PagingSource<*>).dataList
                var index: Int? = null
                if (dataList != null) {
                    // A null selected id matches the first null entry or the first entry with a
                    // null id, because the safe call yields null for both.
                    val selectedId = context as Int?
                    index = dataList.indexOfFirst { (it as BaseNameEntity?)?.id == selectedId }
                }
                // indexOfFirst yields -1 when nothing matches, so both null and -1 mean no scroll.
                if (index != null && index != -1) {
                    val engine = element as StbFakeFocusEngine
                    val selectedIndex = engine.selectedItem.value
                    // Scrolls only when the focus engine is elsewhere. For example, a match at
                    // index 4 with selectedItem 4 does nothing, while selectedItem 2 scrolls to 4.
                    if (index != selectedIndex) {
                        engine.scrollTo(index, false)
                    }
                }
                return PipScreenDispose()
            }

            else -> {
                // Default effect: builds a control receiver that holds the player handler and the
                // callback, then registers it for the control broadcast action.
                val receiver = PipControlReceiver(
                    context as PipPlayerHandler,
                    bindCancellationFun as Function1<*, *>
                )
                // The registration helper is called only on API 26 or newer. Below that, the
                // receiver is created but not registered, yet it is still handed to the disposal
                // object.
                if (Build.VERSION.SDK_INT >= 26) {
                    // registers the control receiver on the application context
                    `Platform$$ExternalSyntheticApiModelOutline0`.m(
                        (element as MobilePipActivity).applicationContext,
                        receiver,
                        IntentFilter("ACTION_BROADCAST_CONTROL")
                    )
                }
                val activity = element as MobilePipActivity
                // The returned disposal object gets the same activity and the same receiver
                // instance that was registered above.
                return MergedDisposeEffect(16, activity, receiver)
            }
        }
    }

    /**
     * Handles key events for selectors 13, 15 and 20 and for all others routed here, such as 21.
     * Returning true consumes the event so it does not propagate further. The result is nullable
     * because selector 20 forwards whatever its callback returns.
     */
    fun invoke(event: KeyEvent): Boolean? {
        when (classId) {
            13 -> {
                var handled = false
                // Info and Notification keys switch the player to its info state. Any other key is
                // handled only when it is a valid number-keyboard key.
                if (event.key != Key.Info && event.key != Key.Notification) {
                    if (_Contexts.isValidKeyForNumberKeyboardCompose(event.key)) {
                        // Digits act only on key down. The matching key up is still reported as
                        // handled, so it is not passed on to other handlers.
                        if (event.type == KeyEventType.KeyDown) {
                            (context as StbQCSController).inputAdd(event.nativeKeyEvent.number.toString())
                            (bindCancellationFun as StbPLayerExtendedStateController).updateExtendedState(PlayerExtendedState.Disable)
                        }
                        handled = true
                    }
                } else {
                    if (event.type == KeyEventType.KeyDown) {
                        val controller = bindCancellationFun as StbPLayerExtendedStateController
                        // Switches state only when not already in InfoExtended, so repeated Info
                        // presses do not replace the state with a new focus requester.
                        if (controller.extendedState.value.state !is PlayerExtendedState.InfoExtended) {
                            controller.updateExtendedState(PlayerExtendedState.InfoExtended(element as FocusRequester))
                        }
                    }
                    handled = true
                }
                return handled
            }

            15 -> {
                // Reads the optional blocked-state provider. When the provider is absent, or it
                // returns a null State, the UI counts as not blocked.
                val uiBlocked = (bindCancellationFun as GlobalKeyManager).uiBlocked
                val blockedState = if (uiBlocked != null) {
                    (uiBlocked as Function0<*>).invoke() as State<*>?
                } else {
                    null
                }
                // The State value is cast to a non-null Boolean, so it must hold one at this
                // point.
                val isBlocked = blockedState != null && blockedState.value as Boolean
                // A session refresh is tried only when the UI is not blocked, guest mode is off
                // and the main frame state has no stateConfig. The flag passed tells whether this
                // is a key-down event.
                val sessionRefreshed = if (!isBlocked && !AppConfigProvider.config.isGuestMode &&
                    (element as MainFrameDomainModel).domainState.stateConfig == null
                ) {
                    (context as StbMainFrameViewModel).refreshSessionIfNeed(event.type == KeyEventType.KeyDown)
                } else {
                    false
                }
                // A blocked UI swallows every key without touching the view model. Otherwise the
                // key is consumed only when refreshSessionIfNeed returns true.
                return isBlocked || sessionRefreshed
            }

            20 -> {
                // Back is consumed only when an extended state exists. The callback receives that
                // state on key down, while key up is swallowed without a call.
                if (event.key == Key.Back) {
                    val state = element as StbTvShowsExtendedState?
                    if (state != null) {
                        if (event.type == KeyEventType.KeyDown) {
                            (bindCancellationFun as Function1<StbTvShowsExtendedState, Any?>).invoke(state)
                        }
                        return true
                    }
                    // With no extended state, Back passes through to outer handlers.
                    return false
                }
                return if (event.key == Key.DirectionRight) {
                    // On key down the result is whatever the callback returns, possibly null. Key
                    // up of DirectionRight is always consumed.
                    if (event.type == KeyEventType.KeyDown) (context as Function0<Boolean?>).invoke() else true
                } else {
                    false
                }
            }

            else -> {
                // Default key branch. On key down, Back steps from the episode list to seasons
                // when a season is known. Every Back key up is consumed, and every other key
                // passes through.
                if (event.key == Key.Back) {
                    if (event.type == KeyEventType.KeyDown) {
                        val state = context as State<StbTvShowsExtendedState?>
                        val season = bindCancellationFun as TvShowSeason?
                        return if (state.value == StbTvShowsExtendedState.Episodes && season == null) {
                            false
                        } else if (state.value == StbTvShowsExtendedState.Episodes && season != null) {
                            val handler = element as StbTvShowPlayerExtendedSelectionStateHandler
                            // Writes the selection state directly, moving the panel from Episodes
                            // to Seasons.
                            handler._extendedSelectionState.value = StbTvShowsExtendedState.Seasons
                            true
                        } else {
                            // Any state other than Episodes also leaves Back unhandled on key
                            // down.
                            false
                        }
                    }
                    // Back key up is consumed whatever the state, so only key down decides the
                    // outcome.
                    return true
                }
                return false
            }
        }
    }

    /**
     * Emits lazy list items. Selector 3 builds them from a persistent list and a selected value.
     * Every other selector routed here, such as 11, builds them from a plain list and an account
     * state.
     */
    fun invoke(scope: LazyListScope) {
        when (classId) {
            3 -> {
                val list = bindCancellationFun as PersistentList<*>
                // The click target is cast to KFunction, so it must be a function reference rather
                // than a plain lambda object.
                val selected = element as Int?
                val onClick = context as KFunction<*>
                // Each index's content type comes from the list through a shared content-type
                // lambda. Items are not keyed, because null is passed as the key argument.
                val contentType = `MinaListScope$itemsIndexed$3`(
                    3,
                    list,
                    `MobileCatchupsCategoriesKt$MobileCatchupsScreenCategories$1$1$invoke$$inlined$items$default$1`.INSTANCE
                )
                // The item content captures the list, the selection and the click reference. The
                // list size sets the item count, so an empty list emits nothing.
                val itemContent = `StbPartnersDetailsScreenKt$StbPartnersDetailsScreen$gridCardButtons$1`(list, selected, onClick)
                // The first argument to composableLambdaInstance is a fixed key that Compose uses
                // to identify this lambda across recompositions. Each call site passes its own
                // key.
                scope.items(list.size, null, contentType, composableLambdaInstance(-632812321, true, itemContent))
            }

            else -> {
                val list = bindCancellationFun as List<*>
                val accountState = element as InternalAccountState
                // As in selector 3, the click target must be a function reference, because of the
                // KFunction cast.
                val onClick = context as KFunction<*>
                val contentType = `StbAppLangScreenKt$StbAppLangScreen$2$3$1$invoke$$inlined$itemsIndexed$default$2`(list, 5)
                // The item content receives the list twice, along with the account state and the
                // click reference.
                val itemContent = `MobileCatchupsChannelGridKt$MobileCatchupsChannelsGridContent$2$1`(1, list, accountState, list, onClick)
                scope.items(list.size, null, contentType, composableLambdaInstance(-1091073711, true, itemContent))
            }
        }
    }

    /**
     * Registers navigation destinations on the builder, one route per composable call. Selector 14
     * wires screens that capture two actions. All other selectors, such as 16, wire screens built
     * from a view model factory. The route strings must match the ones used when navigating.
     */
    fun invoke(builder: NavGraphBuilder) {
        when (classId) {
            14 -> {
                // Both actions go to every screen route. Each route gets its own content instance
                // with a distinct integer argument.
                val firstAction = bindCancellationFun as Function0<*>
                val secondAction = element as Function0<*>
                builder.composable("LOGIN", content = composableLambdaInstance(-1210859511, true,
                    MobileScreenRouteContent(firstAction, secondAction, 0)))
                builder.composable("TV_MAIN_SCREEN", content = composableLambdaInstance(-912563854, true,
                    MobileScreenRouteContent(firstAction, secondAction, 3)))
                builder.composable("MOVIE_MAIN", content = composableLambdaInstance(-1141851311, true,
                    MobileScreenRouteContent(firstAction, secondAction, 4)))
                builder.composable("TV_SHOW", content = composableLambdaInstance(-1371138768, true,
                    MobileScreenRouteContent(firstAction, secondAction, 5)))
                builder.composable("EPG", content = composableLambdaInstance(-1600426225, true,
                    MobileScreenRouteContent(firstAction, secondAction, 6)))
                builder.composable("HOME", content = composableLambdaInstance(-1829713682, true,
                    MobileScreenRouteContent(firstAction, secondAction, 7)))
                // root uses a shared singleton content instead of a new lambda instance, so it
                // captures neither action.
                builder.composable("root", content = MobileRootRouteContent.lambda_1)
                builder.composable("SETTINGS", content = composableLambdaInstance(2006678700, true,
                    MobileScreenRouteContent(firstAction, secondAction, 8)))
                builder.composable("LIVE_EVENTS_MAIN", content = composableLambdaInstance(1777391243, true,
                    MobileScreenRouteContent(firstAction, secondAction, 9)))
                builder.composable("CATCH_UP", content = composableLambdaInstance(1548103786, true,
                    MobileScreenRouteContent(firstAction, secondAction, 10)))
                // List-style routes capture only the first action.
                builder.composable("MY_LIST_MAIN", content = composableLambdaInstance(-1939798180, true,
                    MobileListRouteContent(firstAction, 0)))
                builder.composable("BUNDLE_LIST", content = composableLambdaInstance(2125881659, true,
                    MobileListRouteContent(firstAction, 2)))
                builder.composable("PARTNER_PRODUCT", content = composableLambdaInstance(1896594202, true,
                    MobileListRouteContent(firstAction, 3)))
                builder.composable("GLOBAL_SEARCH", content = composableLambdaInstance(1667306745, true,
                    MobileScreenRouteContent(firstAction, secondAction, 1)))
                // ERROR is the only route in this graph that takes context, not element, as its
                // second action.
                builder.composable("ERROR", content = composableLambdaInstance(1438019288, true,
                    MobileScreenRouteContent(firstAction, context as Function0<*>, 2)))
            }

            else -> {
                // Every route except root, LOGIN and ERROR uses the same content class with a
                // distinct integer, and all of them share this one factory.
                val factory = bindCancellationFun as ViewModelProvider.Factory
                // LOGIN also captures the exit popup controller held in element.
                builder.composable("LOGIN", content = composableLambdaInstance(1246679084, true,
                    `NavHostKt$NavHost$14`(4, factory, element as ExitPopupController)))
                builder.composable("EPG", content = composableLambdaInstance(1879630307, true,
                    `ActivityScreenKt$MainAppScreen$1$3$3$3$2`(factory, 0)))
                builder.composable("TV_MAIN_SCREEN", content = composableLambdaInstance(1423797732, true,
                    `ActivityScreenKt$MainAppScreen$1$3$3$3$2`(factory, 5)))
                builder.composable("MOVIE_MAIN", content = composableLambdaInstance(967965157, true,
                    `ActivityScreenKt$MainAppScreen$1$3$3$3$2`(factory, 6)))
                builder.composable("TV_SHOW", content = composableLambdaInstance(512132582, true,
                    `ActivityScreenKt$MainAppScreen$1$3$3$3$2`(factory, 7)))
                builder.composable("PARTNER_PRODUCT", content = composableLambdaInstance(56300007, true,
                    `ActivityScreenKt$MainAppScreen$1$3$3$3$2`(factory, 8)))
                builder.composable("HOME", content = composableLambdaInstance(-399532568, true,
                    `ActivityScreenKt$MainAppScreen$1$3$3$3$2`(factory, 9)))
                builder.composable("root", content = `ComposableSingletons$ActivityScreenKt`.lambda_1)
                builder.composable("SETTINGS", content = composableLambdaInstance(-1311197718, true,
                    `ActivityScreenKt$MainAppScreen$1$3$3$3$2`(factory, 10)))
                builder.composable("LIVE_EVENTS_MAIN", content = composableLambdaInstance(-1767030293, true,
                    `ActivityScreenKt$MainAppScreen$1$3$3$3$2`(factory, 11)))
                builder.composable("CATCH_UP", content = composableLambdaInstance(353572153, true,
                    `ActivityScreenKt$MainAppScreen$1$3$3$3$2`(factory, 1)))
                builder.composable("MY_LIST_MAIN", content = composableLambdaInstance(-102260422, true,
                    `ActivityScreenKt$MainAppScreen$1$3$3$3$2`(factory, 2)))
                builder.composable("BUNDLE_LIST", content = composableLambdaInstance(-558092997, true,
                    `ActivityScreenKt$MainAppScreen$1$3$3$3$2`(factory, 3)))
                builder.composable("GLOBAL_SEARCH", content = composableLambdaInstance(-1013925572, true,
                    `ActivityScreenKt$MainAppScreen$1$3$3$3$2`(factory, 4)))
                // ERROR captures the callback held in context, as in the other graph.
                builder.composable("ERROR", content = composableLambdaInstance(-1469758147, true,
                    `NavHostKt$NavHost$14`(3, factory, context as Function0<*>)))
            }
        }
    }

    /**
     * Handles a row item click. Selector 17 passes five values to the context callback, and all
     * others, such as 18, pass three. Items that are neither a see-all entry nor a Movie are
     * ignored.
     */
    fun invoke(item: BaseRowItem) {
        when (classId) {
            17 -> {
                val clickedEntity = item.item
                val type = item.type
                // A see-all tile always reports not blocked. Its availability comes from
                // isContentAvailable with free set to true and no purchase info.
                if (clickedEntity is VodSeeAllItem) {
                    val action = formMovieSeeAllSubAction(bindCancellationFun as NavigationItems, type, element as Context)
                    (context as Function5<Any?, Any?, Any?, Any?, Any?, Any?>)
                        .invoke(action, false, isContentAvailable(true, null), false, item)
                } else if (clickedEntity is Movie) {
                    // Movie details pass the movie's block flag, availability from its free flag
                    // and purchase info, its lock flag, and the movie itself as the last argument.
                    val action = formMovieDetailsSubAction(
                        clickedEntity,
                        element as Context,
                        bindCancellationFun as NavigationItems,
                        type
                    )
                    (context as Function5<Any?, Any?, Any?, Any?, Any?, Any?>).invoke(
                        action,
                        clickedEntity.isBlockedByAcl,
                        isContentAvailable(clickedEntity.free, clickedEntity.purchaseInfo),
                        clickedEntity.isLocked,
                        clickedEntity
                    )
                }
            }

            else -> {
                val clickedEntity = item.item
                val type = item.type
                // Same flow as selector 17 without the lock flag and the clicked object, matching
                // a three-argument callback.
                if (clickedEntity is VodSeeAllItem) {
                    val action = formMovieSeeAllSubAction(bindCancellationFun as NavigationItems, type, element as Context)
                    (context as Function3<Any?, Any?, Any?, Any?>)
                        .invoke(action, false, isContentAvailable(true, null))
                } else if (clickedEntity is Movie) {
                    val action = formMovieDetailsSubAction(
                        clickedEntity,
                        element as Context,
                        bindCancellationFun as NavigationItems,
                        type
                    )
                    (context as Function3<Any?, Any?, Any?, Any?>).invoke(
                        action,
                        clickedEntity.isBlockedByAcl,
                        isContentAvailable(clickedEntity.free, clickedEntity.purchaseInfo)
                    )
                }
            }
        }
    }

    /**
     * Entry point for Function1 callers. Each selector is passed to the overload whose parameter
     * type it expects. Any selector not listed is treated as a Throwable and runs the channel
     * cleanup branch.
     */
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            // Selector 0 and unlisted selectors both take the Throwable path, and that overload
            // then separates them by selector.
            0 -> invoke(p1 as Throwable)

            // Passes the new Boolean and the captured focus requester to the nav bar, with the
            // last flag fixed to false.
            1 -> (element as NavBarController).updateNavBarState(p1 as Boolean, context as FocusRequester, false)

            2 -> {
                val value = p1 as TextFieldValue
                val timer: CountDownTimer = element as `MobileGlobalSearchScreenKt$MobileSearchFieldComponent$timer$1$1`
                // Cancelling before forwarding means every change stops any running countdown,
                // even when the timer is not restarted below.
                timer.cancel()
                (bindCancellationFun as Function1<TextFieldValue, Any?>).invoke(value)
                val state = context as MutableState<PasswordVisibility>
                // When the visibility is not INSTANCE$2, it is set to INSTANCE$1 and the timer
                // restarts. When it already equals INSTANCE$2, the timer stays cancelled.
                if (state.value != PasswordVisibility.Full.`INSTANCE$2`) {
                    state.value = PasswordVisibility.Full.`INSTANCE$1`
                    timer.start()
                }
            }

            3 -> invoke(p1 as LazyListScope)

            4 -> {
                val scope = p1 as LazyGridScope
                // Grid cells come from the persistent list in element, with no key or content type
                // given. An empty list emits no cells.
                val items = element as PersistentList<*>
                val itemContent = `StbPartnersDetailsScreenKt$StbPartnersDetailsScreen$gridCardButtons$1`(
                    items,
                    2,
                    context as Long?,
                    bindCancellationFun as Function1<*, *>
                )
                scope.items(items.size, itemContent = composableLambdaInstance(-1783012586, true, itemContent))
            }

            // Disposable-effect selectors return the DisposableEffectResult itself rather than
            // Unit.
            5, 6, 10, 19, 23 -> return invoke(p1 as DisposableEffectScope)

            7 -> {
                val entity = p1 as BaseNameEntity
                // Only a LiveEvent produces a details action, which is passed to the function
                // reference. Any other entity is ignored.
                if (entity is LiveEvent) {
                    val action = formLiveEventsDetailsAction(
                        entity,
                        bindCancellationFun as NavigationItems,
                        element as SourceDataType
                    )
                    ((context as KFunction<*>) as Function1<Any?, Any?>).invoke(action)
                }
            }

            // Ignores its argument and passes the current text of the captured field, plus the
            // Context, to the two-argument callback.
            8 -> (bindCancellationFun as Function2<Any?, Any?, Any?>).invoke(
                (context as MutableState<TextFieldValue>).value.annotatedString.text,
                element as Context
            )

            // The active field type is read from the keyboard state at call time, so the input
            // lands in whichever field is active. The follow-up callback runs after the update.
            9 -> {
                val input = p1 as String
                (bindCancellationFun as StbKeyboardController).updateFieldData(input, (element as StbKeyboardState).activeFieldType)
                (context as Function0<*>).invoke()
            }

            // Selector 11 reaches the default branch of the LazyListScope overload, which builds
            // items from a plain list and an account state.
            11 -> invoke(p1 as LazyListScope)

            12 -> {
                // The layout config decides which callback receives the focus requester:
                // bindCancellationFun for a vertical nav bar, context otherwise.
                if (AppConfigProvider.config.isVerticalNavBar) {
                    (bindCancellationFun as Function1<FocusRequester, Any?>).invoke(element as FocusRequester)
                } else {
                    (context as Function1<FocusRequester, Any?>).invoke(element as FocusRequester)
                }
            }

            // Key selectors return the handler's Boolean, which may be null for selector 20,
            // instead of Unit.
            13, 15, 20, 21 -> return invoke(p1 as KeyEvent)

            // Selectors 14 and 16 only register routes and then fall through to Unit.
            14, 16 -> invoke(p1 as NavGraphBuilder)

            17, 18 -> invoke(p1 as BaseRowItem)

            22 -> {
                val action = p1 as MediaAction
                // Next and Prev move the media state only when a neighbouring object exists, so at
                // either end the state stays unchanged. For example, Next with nextMediaObject
                // null does nothing.
                if (action == MediaAction.Next) {
                    val state = context as MutableState<TordanorMediaObject?>
                    val nextObject = state.value?.nextMediaObject
                    if (nextObject != null) {
                        state.value = nextObject
                    }
                } else if (action == MediaAction.Prev) {
                    val state = context as MutableState<TordanorMediaObject?>
                    val previousObject = state.value?.previousMediaObject
                    if (previousObject != null) {
                        state.value = previousObject
                    }
                } else if (action == MediaAction.Back) {
                    // Back passes the captured activity and freshly built PictureInPictureParams
                    // to the API helper. Every other media action is ignored here.
                    `Platform$$ExternalSyntheticApiModelOutline0`.m(
                        bindCancellationFun as ComponentActivity,
                        (element as PictureInPictureParams.Builder).build()
                    )
                }
            }

            24 -> {
                // A null track, or a null or empty uniqueIndex, clears the selection by sending
                // SelectVideoTrack(null).
                val track = p1 as Track?
                if (!track?.uniqueIndex.isNullOrEmpty()) {
                    // A disabled track is not selected. Instead, a popup with localized upgrade
                    // title and text is shown, and the track caption, if any, is filled into the
                    // text.
                    if (track != null && track.isDisabled) {
                        val showPopup = bindCancellationFun as Function1<Any?, Any?>
                        val localizator = element as AppLocalizator
                        val title = localizator.translateStringRes(
                            com.freeworldnora.android.R.string.subscription_upgrade_required_title
                        )
                        val text = localizator.translateStringRes(
                            com.freeworldnora.android.R.string.subscription_upgrade_required_text,
                            track.caption ?: ""
                        )
                        showPopup.invoke(
                            PopupDto(title, null, false, -1, null, null, text,
                                com.freeworldnora.android.R.string.upgrade_button, null, 6638)
                        )
                    } else {
                        (context as MobilePlayerStateHandler).doMediaAction(MediaAction.SelectVideoTrack(track))
                    }
                } else {
                    (context as MobilePlayerStateHandler).doMediaAction(MediaAction.SelectVideoTrack(null))
                }
            }

            else -> invoke(p1 as Throwable)
        }
        // Every branch that does not return early falls through to here, so Function1 callers
        // receive Unit.
        return Unit
    }

    /**
     * Cleanup for an element that could not be delivered; neither branch reads the cause. Selector
     * 0 runs the captured callback on the element, and any exception it returns is reported
     * through handleCoroutineException with the captured context.
     */
    fun invoke(cause: Throwable) {
        when (classId) {
            0 -> {
                val onUndeliveredElement = bindCancellationFun as Function1<Any?, Unit>
                val coroutineContext = context as CoroutineContext
                val exception = onUndeliveredElement.callUndeliveredElementCatchingException(element, null)
                if (exception != null) {
                    handleCoroutineException(coroutineContext, exception)
                }
            }

            else -> {
                // Other selectors skip the closed-channel marker, because it is not a real
                // element. Any other element is passed to the channel's own handler with the
                // captured context.
                if (element !== CHANNEL_CLOSED) {
                    // The handler is read from the channel when this runs, not captured at
                    // construction.
                    val onUndeliveredElement = (bindCancellationFun as BufferedChannel<*>).onUndeliveredElement
                    (onUndeliveredElement as Function1<Any?, Unit>).callUndeliveredElement(element, context as CoroutineContext)
                }
            }
        }
    }
}
