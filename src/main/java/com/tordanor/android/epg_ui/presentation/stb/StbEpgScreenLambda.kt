/*
 * Supplies the body of a composable as a function of Composer and Int, and classId, fixed by the
 * constructor used, picks one of two behaviours. Tag 0 draws the EPG screen: it remembers the view
 * model's UI state, a holder for the selected dialog data and several callbacks, then renders the
 * loading, empty or content view. It also switches the logo, keeps the dialog observer's active
 * flag in step, shows a PIN locked screen or the select dialog, and adds the QCS screen and a back
 * handler. Tag 1 only forwards its stored values to StbPlayerTvControlsFull. Both constructors
 * fill the same loosely typed fields, so each branch casts them back.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager

import com.moengage.trigger.evaluator.internal.`ModuleCacheManager$addCacheForCampaignPath$1`
import com.tordanor.android.MergedNoArgumentLambda
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_ui.compose.LocalStbLogoController
import com.tordanor.android.base_ui.compose.StbLogoController
import com.tordanor.android.base_ui.compose.stb.`StbQCSComponentKt$StbQCSScreen$1$3$1$1`
import com.tordanor.android.base_ui.compose.stb.StbQCSController
import com.tordanor.android.base_ui.compose.stb.StbQCSScreen
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.EpgSelectDialogObserver
import com.tordanor.android.epg_ui.presentation.EpgUiState
import com.tordanor.android.my_list_ui.stb.compose.`MyListScreenKt$StbMyListScreen$1`
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

import kotlin.Function
import kotlin.Unit
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KFunction

/**
 * The arity 2 passed to super matches the Function2 this class implements.
 */
class StbEpgScreenLambda : Lambda<Unit>, Function2<Composer, Int, Unit> {

    /**
     * Set to 0 by the EPG constructor and to 1 by the player constructor; invoke sends any
     * non-zero value down the player path.
     */
    private val classId: Int
    /**
     * The fields below are typed Any or Function so that both constructors can store unrelated
     * types in them; their names fit only the tag 0 use.
     */
    private var viewModel: Any? = null
    private var navBar: Any? = null
    private var onAction: Function<*>? = null
    private val gridRequester: FocusRequester
    private val previewRequester: FocusRequester
    private var categoryRequester: Any? = null
    private var dialogObserver: Any? = null
    private var qcsController: Any? = null

    /**
     * Tag 0 constructor; onAction is later handed to the dialog callbacks and to the channel
     * adapter built near the end of invoke.
     */
    constructor(
        viewModel: StbEpgViewModel,
        gridRequester: FocusRequester,
        previewRequester: FocusRequester,
        categoryRequester: FocusRequester,
        navBar: NavBarController,
        qcsController: StbQCSController,
        dialogObserver: EpgSelectDialogObserver,
        onAction: KFunction<*>
    ) : super(2) {
        classId = 0
        this.viewModel = viewModel
        this.gridRequester = gridRequester
        this.previewRequester = previewRequester
        this.categoryRequester = categoryRequester
        this.navBar = navBar
        this.qcsController = qcsController
        this.dialogObserver = dialogObserver
        this.onAction = onAction
    }

    /**
     * The tag 1 constructor reuses the fields as follows: playerState goes in viewModel,
     * playerRequester in gridRequester, stbPlayerState in categoryRequester, playerExtendedState
     * in navBar, actionsRequester in previewRequester, changeProgramVisibility in qcsController,
     * onUserAction in dialogObserver and doAction in onAction. invoke reads them back using the
     * same pairing.
     */
    constructor(
        playerState: StbPlayerStateHandler,
        playerRequester: FocusRequester,
        stbPlayerState: StbControlsState?,
        playerExtendedState: StbPLayerExtendedStateController,
        actionsRequester: FocusRequester,
        changeProgramVisibility: Function1<*, *>,
        onUserAction: Function3<*, *, *, *>,
        doAction: Function4<*, *, *, *, *>,
    ) : super(2) {
        this.classId = 1

        this.viewModel = playerState
        this.gridRequester = playerRequester
        this.categoryRequester = stbPlayerState
        this.navBar = playerExtendedState
        this.previewRequester = actionsRequester
        this.qcsController = changeProgramVisibility
        this.dialogObserver = onUserAction
        this.onAction = doAction
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            0 -> {
                // The body runs unless p2 masked with 11 equals 2 while the composer is skipping;
                // in that case skipToGroupEnd keeps the earlier output. For example, p2 = 0 always
                // runs the body, and p2 = 2 on a skipping composer skips it.
                if ((p2 and 11) != 2 || !p1.skipping) {
                    // Each remember block below follows the same pattern: it reads the slot,
                    // creates and stores a value only when the slot holds Composer.Empty, and
                    // otherwise reuses it, so the value survives recomposition. Every
                    // startReplaceGroup must be matched by an endReplaceGroup on the same path, or
                    // the group structure falls out of step.
                    p1.startReplaceGroup(-221481877)
                    val uiState = p1.rememberedValue()

                    // The view model's uiState holder is taken on the first composition and then
                    // kept; reading state.value below makes this body recompose when it changes.
                    val state: State<EpgUiState> = if (uiState == Composer.Companion.Empty)
                        (viewModel as StbEpgViewModel).uiState
                        .also { p1.updateRememberedValue(it) }
                        else
                        uiState as State<EpgUiState>
                    p1.endReplaceGroup()
                    p1.startReplaceGroup(-221478578)

                    val uiMessage = p1.rememberedValue()

                    // Holds the EPG item picked for a dialog, and null means no dialog is open.
                    // Writing to it recomposes this body and restarts the LaunchedEffect below,
                    // which is keyed on its value.
                    val showDialogData: MutableState<StbEpgDialogData?> = if (uiMessage == Composer.Companion.Empty)
                        mutableStateOf<StbEpgDialogData?>(null)
                        .also { p1.updateRememberedValue(it) }
                        else
                        uiMessage as MutableState<StbEpgDialogData?>
                    p1.endReplaceGroup()
                    p1.startReplaceGroup(-221474897)

                    val selectProgram = p1.rememberedValue()

                    // The callback writes into the remembered holder, so the content can open a
                    // dialog without owning that state.
                    val showDialogCallBack: (StbEpgDialogData) -> Unit =
                        if (selectProgram == Composer.Companion.Empty)
                            ({ data: StbEpgDialogData -> showDialogData.value = data })
                                .also { p1.updateRememberedValue(it) }
                            else
                            selectProgram as (StbEpgDialogData) -> Unit
                    p1.endReplaceGroup()
                    p1.startReplaceGroup(-221469915)

                    val changeProgramVisibility = p1.rememberedValue()

                    val changeCurrentProgramVisibilityCallBack: (Any) -> Unit =
                        if (changeProgramVisibility == Composer.Companion.Empty)
                            // Built once from qcsController with tag 1 and handed to the content
                            // as its program-visibility callback.
                            `StbQCSComponentKt$StbQCSScreen$1$3$1$1`(qcsController as StbQCSController, 1)
                                .also { p1.updateRememberedValue(it) }
                            else
                            changeProgramVisibility as (Any) -> Unit
                    p1.endReplaceGroup()

                    // Loading shows the skeleton, Empty shows the no-content view and Content
                    // shows the full screen; any other state opens and closes an empty group and
                    // draws nothing.
                    when (val value = state.value) {
                        EpgMainUiState.Loading -> {
                            p1.startReplaceGroup(1724862671)
                            StbBaseEpgScreenSkeleton(p1, 0)
                            p1.endReplaceGroup()
                        }
                        EpgMainUiState.Empty -> {
                            p1.startReplaceGroup(1724957748)
                            StbNoContentDefault(0, 3, p1, null, false)
                            p1.endReplaceGroup()
                        }
                        is EpgMainUiState.Content -> {
                            p1.startReplaceGroup(1725066775)
                            val effectKey = viewModel as StbEpgViewModel
                            p1.startReplaceGroup(-221444116)

                            val lambdaKey = p1.changed(viewModel)
                            val lifeObserver = p1.rememberedValue()

                            // Unlike most remembered values here, this one is also rebuilt when
                            // p1.changed reports a different view model, so it follows a replaced
                            // view model.
                            val start = if (lambdaKey || lifeObserver == Composer.Companion.Empty) {
                                `StbEpgScreenKt$StbEpgScreen$2$1$1`(effectKey, 0)
                                    .also { p1.updateRememberedValue(it) }
                            } else {
                                lifeObserver
                            }
                            p1.endReplaceGroup()

                            // The content receives the view model, that callback, the current
                            // Content value, both dialog callbacks and the three focus requesters.
                            StbEpgScreenContent(
                                effectKey, start as KFunction<*>, value,
                                showDialogCallBack, changeCurrentProgramVisibilityCallBack,
                                gridRequester, previewRequester, categoryRequester as FocusRequester, p1, 14380032
                            )
                            p1.endReplaceGroup()
                        }
                        else -> {
                            p1.startReplaceGroup(1725556265)
                            p1.endReplaceGroup()
                        }
                    }
                    // This runs on every pass through the body: the logo is shown only for Content
                    // and hidden for Loading, Empty and any other state.
                    when (state.value) {
                        is EpgMainUiState.Content -> {
                            p1.startReplaceGroup(1725604408)
                            (p1.consume(LocalStbLogoController) as StbLogoController)
                                .updateLogoVisibility(true)
                            p1.endReplaceGroup()
                        }
                        else -> {
                            p1.startReplaceGroup(1725690743)
                            (p1.consume(LocalStbLogoController) as StbLogoController)
                                .updateLogoVisibility(false)
                            p1.endReplaceGroup()
                        }
                    }
                    // Read once here, so that the effect and the dialog branch below work from the
                    // same dialog value in this pass.
                    val epgDialogData = showDialogData.value

                    // The dialog is active only for unlocked channels or channels already unlocked by PIN
                    LaunchedEffect(showDialogData.value, {
                        // Runs each time the effect starts, that is, whenever the dialog data
                        // changes; with null data the flag always ends false.
                        val action1 = dialogObserver as EpgSelectDialogObserver
                        if (epgDialogData != null) {
                            val epgItem = epgDialogData.epgItem
                            if (!epgItem.tvChannel.channel.locked ||
                                PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(null, epgItem.tvChannel.id)
                            ) {
                                action1._isDialogActive.value = true
                            } else {
                                action1._isDialogActive.value = false
                            }
                        } else {
                            action1._isDialogActive.value = false
                        }
                    }, p1)

                    p1.startReplaceGroup(-221405179)

                    // While the data is null nothing is drawn here, but the group opened above
                    // still closes below.
                    if (epgDialogData != null) {

                        val value2 = epgDialogData.epgItem
                        // This is the exact negation of the condition in the effect above, so with
                        // non-null data the locked screen appears exactly when the observer's flag
                        // is set false. For example, a locked channel for which PinCodeLockedUtils
                        // returns false gets the locked screen and an inactive flag.
                        val showPinCodeChannel = value2.tvChannel.channel.locked &&
                            !PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(null, value2.tvChannel.id)

                        if (showPinCodeChannel) {
                            p1.startReplaceGroup(1726501765)
                            p1.startReplaceGroup(-221399964)
                            val changeDialogData = p1.rememberedValue()

                            val cancelDialog: Function1<Any, Unit> = if (changeDialogData == Composer.Companion.Empty) {
                                // Both locked-screen callbacks are created from the dialog data
                                // and its holder the first time they are needed, and reused after
                                // that.
                                `MyListScreenKt$StbMyListScreen$1`(15, epgDialogData, showDialogData)
                                    .also { p1.updateRememberedValue(it) }
                            } else {
                                changeDialogData as Function1<Any, Unit>
                            }
                            p1.endReplaceGroup()
                            p1.startReplaceGroup(-221388927)
                            val start = p1.rememberedValue()

                            val changeShowDialogEpgData: Function0<Unit> = if (start ==
                                Composer.Companion.Empty
                            ) {
                                `StbEpgScreenKt$StbEpgScreen$2$3$1`(showDialogData, 0)
                                    .also { p1.updateRememberedValue(it) }
                            } else {
                                start as Function0<Unit>
                            }
                            p1.endReplaceGroup()
                            val epgItem = value2
                            // The title joins the channel number and name; for example, number 5
                            // and name News give "5. News".
                            StbBaseLockedScreen(
                                epgItem.tvChannel.id,
                                432,
                                p1,
                                "${epgItem.tvChannel.channel.channelNumber}. ${epgItem.tvChannel.name}",
                                changeShowDialogEpgData,
                                cancelDialog,
                            )
                            p1.endReplaceGroup()
                        } else {
                            p1.startReplaceGroup(1727162716)
                            p1.startReplaceGroup(-221379487)

                            val changeDialogData = p1.rememberedValue()

                            // In this branch the cancel, confirm and preview-player callbacks for
                            // the select dialog are built from the holder, the dialog data,
                            // onAction and the UI state.
                            val cancelDialog: Function0<Unit> = if (changeDialogData == Composer.Companion.Empty) {
                                `StbEpgScreenKt$StbEpgScreen$2$3$1`(showDialogData, 25)
                                    .also { p1.updateRememberedValue(it) }
                            } else {
                                changeDialogData as Function0<Unit>
                            }
                            p1.endReplaceGroup()
                            p1.startReplaceGroup(-221375411)
                            val start = p1.rememberedValue()

                            val changeDialogData2: Function0<Unit> = if (start == Composer.Companion.Empty) {
                                `StbEpgScreenKt$StbEpgScreen$2$5$1`(epgDialogData, onAction as KFunction<*>, state)
                                    .also { p1.updateRememberedValue(it) }
                            } else {
                                start as Function0<Unit>
                            }
                            p1.endReplaceGroup()
                            p1.startReplaceGroup(-221323395)
                            val changeDialogData3 = p1.rememberedValue()

                            val openPreviewPlayer: Function0<Unit> = if (changeDialogData3 == Composer.Companion.Empty) {
                                `StbEpgScreenKt$StbEpgScreen$2$6$1`(epgDialogData, onAction as KFunction<*>, state)
                                    .also { p1.updateRememberedValue(it) }
                            } else {
                                changeDialogData3 as Function0<Unit>
                            }
                            p1.endReplaceGroup()

                            StbEpgSelectDialogNew(
                                epgDialogData,
                                cancelDialog, changeDialogData2, openPreviewPlayer, p1, 3504,
                            )
                            p1.endReplaceGroup()
                        }
                    }
                    p1.endReplaceGroup()
                    // The composition's focus manager is cast to FocusOwner and, together with
                    // gridRequester, builds the QCS screen's first callback.
                    val value3 = p1.consume(LocalFocusManager) as FocusOwner

                    p1.startReplaceGroup(-221278550)
                    val start2 = p1.rememberedValue()

                    val value4: Function0<Unit> = if (start2 == Composer.Companion.Empty) {
                        `ModuleCacheManager$addCacheForCampaignPath$1`(16, gridRequester, value3)
                            .also { p1.updateRememberedValue(it) }
                    } else {
                        start2 as Function0<Unit>
                    }
                    p1.endReplaceGroup()
                    p1.startReplaceGroup(-221268840)
                    val onPreviewPlayerVisibilityCallBack = p1.rememberedValue()

                    val value5: Function1<Any, Unit> =
                        if (onPreviewPlayerVisibilityCallBack == Composer.Companion.Empty) {
                            // With tag 0, the adapter expects a CategoryChannelDto and sends
                            // SelectChannel with its channelItem to onAction.
                            StbEpgActionAdapter(onAction as KFunction<*>, 0)
                                .also { p1.updateRememberedValue(it) }
                        } else {
                            onPreviewPlayerVisibilityCallBack as Function1<Any, Unit>
                        }
                    p1.endReplaceGroup()
                    // The QCS screen is drawn after the dialog section, whatever the UI state.
                    StbQCSScreen(54, 0, p1, value4, value5)
                    p1.startReplaceGroup(-221258981)

                    val key1 = navBar as NavBarController
                    val lambda = p1.changed(key1)
                    val changePlayerState = p1.rememberedValue()

                    // Rebuilt when the nav bar controller changes, in the same way as the
                    // view-model-keyed callback above.
                    val rememberedValue2: Function0<Unit> = if (lambda || changePlayerState == Composer.Companion.Empty) {
                        MergedNoArgumentLambda(
                            key1,
                            20
                        ).also { p1.updateRememberedValue(it) }
                    } else {
                        changePlayerState as Function0<Unit>
                    }
                    p1.endReplaceGroup()
                    // Back presses are routed to the remembered nav-bar callback.
                    BackHandler(false, rememberedValue2, p1, 0, 1)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            else -> {
                // Uses the same skip test as the tag 0 branch.
                if ((p2 and 11) != 2 || !p1.skipping) {
                    // Each field is cast back to the type the tag 1 constructor stored in it;
                    // stbUiState is cast as nullable, so a null StbControlsState passes through.
                    StbPlayerTvControlsFull(
                        playerState = viewModel as StbPlayerStateHandler,
                        playerRequester = gridRequester,
                        stbUiState = categoryRequester as StbControlsState?,
                        playerExtendedState = navBar as StbPLayerExtendedStateController,
                        actionsRequester = previewRequester,
                        changeProgramVisibility = qcsController as (Any?) -> Unit,
                        onUserAction = dialogObserver as (Any?, Any?, Any?) -> Unit,
                        doAction = onAction as (Any?, Any?, Any?, Any?) -> Unit,
                        p1, 0,
                    )
                } else {
                    p1.skipToGroupEnd()
                }
            }
        }
    }
}
