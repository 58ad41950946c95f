/*
 * Builds the guide route from the view model's uiState: a spinner, a no-content view, or
 * categories, days and the pixel guide grid. A programme click stores the channel row and
 * programme in picked and sends SelectProgramme; the dialog appears only once the state's
 * selectedItem carries that programme and the channel is open, while a locked channel shows the
 * PIN screen. Key events first reach the quick channel switch controller, whose typed numbers go
 * to searchChannel and whose action returns focus to the grid through the shared gridRequester.
 * Refusals, the unavailable-content dialogs and the player sit on top.
 */
package com.tordanor.android.epg_ui.presentation.stb.compose

import com.tordanor.android.base_ui.compose.stb.StbChip
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme
import com.tordanor.android.base_ui.common.getTypeHeader
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.LocalQcsController
import com.tordanor.android.base_ui.compose.stb.StbNoContentDefault
import com.tordanor.android.base_ui.compose.stb.StbQCSController
import com.tordanor.android.base_ui.compose.stb.StbQCSScreen
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.popups.StbBaseLockedScreen
import com.tordanor.android.base_ui.compose.stb.popups.StbUnAvailableContentDialogs
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.EpgSelectDialogObserver
import com.tordanor.android.epg_ui.presentation.stb.StbEpgActionAdapter
import com.tordanor.android.epg_ui.presentation.stb.StbEpgController
import com.tordanor.android.epg_ui.presentation.stb.StbEpgDialogData
import com.tordanor.android.epg_ui.presentation.stb.StbEpgGridLambda
import com.tordanor.android.epg_ui.presentation.stb.StbEpgSelectDialogNew
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel
import com.tordanor.android.tv_ui.presentation.stb.compose.StbChannelRefusal
import com.tordanor.android.tv_ui.presentation.stb.compose.UiUpdaterRelease
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.reflect.KFunction1
import com.tordanor.media_ui.compose.PlayerHost

/**
 * The stb guide route: categories and days over the channels' programmes of the selected day. A
 * picked programme opens the programme dialog ("go live", "play" its recording) once its channel is
 * unlocked (a locked channel asks the PIN first); a typed number moves the guide to that channel.
 */
@Composable
fun StbEpgScreen(viewModel: StbEpgViewModel) {
    val uiUpdater = remember { UiUpdater() }
    val navBarController = LocalNavBarController.current
    // Runs again when the view model changes; the value UiUpdaterRelease returns is this effect's
    // dispose step.
    DisposableEffect(viewModel) {
        viewModel.uiUpdater = uiUpdater
        navBarController.updateBarDefaultVisibility(true)
        UiUpdaterRelease(viewModel, 22)
    }
    val scope = rememberCoroutineScope()
    // Rebuilt only for a new view model; typed-number searches go to this view model through
    // SearchChannelReference.
    val qcsController = remember(viewModel) { StbQCSController(uiUpdater, scope, SearchChannelReference(viewModel), false, false) }
    // A bound reference, typed as KFunction1 because the action adapter takes a KFunction.
    val onAction: KFunction1<Action, Unit> = viewModel::onAction
    // The picked programme and its channel's row; the dialog opens when the guide has selected it.
    val picked = remember { mutableStateOf<Pair<EpgItem, EpgProgramme>?>(null) }
    val dialogObserver = remember { EpgSelectDialogObserver() }
    // Shared by the grid, where it marks the focused cell, and the quick channel switch, which
    // asks for focus back.
    val gridRequester = remember { FocusRequester() }
    CompositionLocalProvider(LocalUiUpdater provides uiUpdater, LocalQcsController provides qcsController) {
        Box(modifier = Modifier.fillMaxSize().onKeyEvent { qcsController.onKeyEvent(it) }) {
            when (val state = viewModel.uiState.value) {
                EpgMainUiState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                EpgMainUiState.Empty -> StbNoContentDefault(isShowLogo = true)
                // (The stb guide shows a category without channels as no content.)
                is EpgMainUiState.Content -> if (state.items.isEmpty()) StbNoContentDefault(isShowLogo = true) else StbEpgGuide(state, onAction, gridRequester) { item, programme ->
                    picked.value = item to programme
                    // picked is set before the action, so the dialog block below waits for the
                    // state to echo this programme.
                    onAction(EpgAction.SelectProgramme(item.tvChannel, programme))
                }
            }
            val content = viewModel.uiState.value as? EpgMainUiState.Content
            val current = picked.value
            val channel = current?.first?.tvChannel
            // The unlocked channel is read as state, so that the right PIN brings the programme's dialog.
            val unlockedId = PinCodeLockedUtils.lastEnabledId.collectAsState().value
            // Example: picked channel id 7 is locked and lastEnabledId is 3, so the PIN screen
            // shows; once lastEnabledId becomes 7 the same pick opens without picking again.
            val isOpen = channel != null && (!channel.channel.locked || unlockedId == channel.id)
            // The observer's flag is false with no pick or a pending PIN, and true as soon as the
            // channel is open, even before the dialog itself appears.
            LaunchedEffect(current, isOpen) { dialogObserver._isDialogActive.value = isOpen }
            if (current != null && channel != null) {
                if (!isOpen) {
                    // Dismissing the PIN screen drops the pick, which also clears the observer's
                    // flag.
                    StbBaseLockedScreen(channel.id, "${channel.channel.channelNumber}. ${channel.name}", { picked.value = null }) { }
                } else if (content?.selectedItem?.epgProgramme?.id == current.second.id) {
                    val data = StbEpgDialogData(current.first, content.selectedItem, viewModel.timeFlow)
                    // Closing drops the pick; the other two actions play the picked programme as
                    // catch-up or the channel live.
                    StbEpgSelectDialogNew(
                        data,
                        { picked.value = null },
                        { onAction(EpgAction.PlayCatchup(channel, current.second)) },
                        { onAction(EpgAction.PlayLive(channel)) },
                    )
                }
            }
            // requestFocus throws while gridRequester is on no card, as during loading or with no
            // content, and runCatching keeps that from escaping; the adapter with classId 0 turns
            // the chosen CategoryChannelDto into SelectChannel of its channelItem.
            StbQCSScreen(
                onActionFunc = { runCatching { gridRequester.requestFocus() } },
                onOpenActionFunc = remember(viewModel) { StbEpgActionAdapter(onAction, 0) },
            )
            // The refused channel is looked up in the shown content; if it is not there the title
            // is empty and unlocking only dismisses.
            viewModel.refusalState.value?.let { refusal ->
                val refused = content?.items?.firstOrNull { it.tvChannel.id == refusal.channelId }?.tvChannel
                StbChannelRefusal(
                    channelId = refusal.channelId,
                    name = refused?.let { "${it.channel.channelNumber}. ${it.name}" } ?: "",
                    gate = refusal.gate,
                    onDismiss = { viewModel.dismissRefusal() },
                    onUnlocked = {
                        viewModel.dismissRefusal()
                        refused?.let { onAction(EpgAction.PlayLive(it)) }
                    },
                )
            }
            // The content dialogs (PIN, access list, payment) that this screen hands to the dialog manager.
            StbUnAvailableContentDialogs()
        }
    }
    // Placed outside the provider block, so it does not receive the UiUpdater and controller
    // provided above.
    PlayerHost(viewModel::mediaObjectStateFlow)
}

/** Categories, days, then one row per channel: its name and the day's programmes in time order. */
@Composable
private fun StbEpgGuide(
    state: EpgMainUiState.Content,
    onAction: KFunction1<Action, Unit>,
    gridRequester: FocusRequester,
    onProgrammeClick: (EpgItem, EpgProgramme) -> Unit,
) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize().padding(start = appDimens.value64dp, top = appDimens.value24dp),
        verticalArrangement = Arrangement.spacedBy(appDimens.value12dp),
    ) {
        // One chip per category; a click goes through the adapter with classId 1, which wraps the
        // type in SelectType.
        Row(horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp)) {
            state.types.forEach { type ->
                StbChip(type.getTypeHeader(true), type.typeId == state.selectedType?.typeId) {
                    StbEpgActionAdapter(onAction, 1).invoke(type)
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp)) {
            state.days.forEach { day ->
                StbChip(DateFormatUtils.formEpgHeaderDateString(context, day), day == state.selectedDay) {
                    onAction(EpgAction.SelectDate(day))
                }
            }
        }
        // The pixel guide of the day: half-hour slots, the selected channel's row and the programme on air focused.
        val controller = remember { StbEpgController() }
        // Sizes become whole pixels at the current density; at density 2 a slot is 560 px, a row
        // 144 px and the channel column 392 px.
        val slotWidthPx = with(LocalDensity.current) { appDimens.value280dp.roundToPx() }
        val rowHeightPx = with(LocalDensity.current) { appDimens.value72dp.roundToPx() }
        val channelWidthPx = with(LocalDensity.current) { appDimens.value196dp.roundToPx() }
        // Laid out again only when state or the slot width changes; layout also stores the rows in
        // controller.source.
        val dimensions = remember(state, slotWidthPx) { controller.layout(state, SLOT_MILLIS, slotWidthPx, rowHeightPx, channelWidthPx) }
        // null when no channel is selected or the selected one is not among the rows.
        val selectedRow = state.items.indexOfFirst { it.tvChannel.id == state.selectedChannel?.id }.takeIf { it >= 0 }
        // Reset whenever the day, the selected row or the row count changes; between resets the
        // grid's focus reports overwrite it.
        val focusedCell = remember(state.selectedDay, selectedRow, state.items.size) {
            val row = selectedRow ?: 0
            val now = System.currentTimeMillis()
            // The programme on air now, by half-open range: at 20:30 with 18:00–20:00 and
            // 20:00–21:00 it is 1; on another day no match gives −1, raised to 0, and a missing
            // row gives 0.
            mutableStateOf(row to (state.items.getOrNull(row)?.programmes?.indexOfFirst { now in it.startMillis until it.stopMillis }?.coerceAtLeast(0) ?: 0))
        }
        // Passed as references and called by the grid with row and programme indices; programClick
        // reads both from the current state's items.
        fun programClick(row: Int, index: Int) = state.items[row].let { onProgrammeClick(it, it.programmes[index]) }
        fun channelClick(row: Int) = onAction(EpgAction.SelectChannel(state.items[row].tvChannel))
        fun focusChange(row: Int, index: Int) { focusedCell.value = row to index }
        // The two extra requesters are remembered here so the same instances survive
        // recomposition; selectedRow is passed twice.
        StbEpgGridLambda(
            selectedRow, dimensions, ::programClick, ::channelClick, controller, focusedCell.value,
            gridRequester, remember { FocusRequester() }, remember { FocusRequester() }, ::focusChange, selectedRow,
        )
    }
}

/**
 * Half an hour, 1,800,000 ms, so an 86,400,000 ms day yields 48 slots.
 */
private const val SLOT_MILLIS = 30 * 60_000L

/** The typed-number lookup the quick channel switch calls (a bound reference to searchChannel). */
private class SearchChannelReference(model: StbEpgViewModel) :
    FunctionReferenceImpl(1, model, StbEpgViewModel::class.java, "searchChannel", "searchChannel(Ljava/lang/String;)V", 0),
    Function1<String, Any?> {
    /**
     * Forwards the typed text to searchChannel on the model bound as the reference's receiver.
     */
    override fun invoke(p1: String): Any? = (receiver as StbEpgViewModel).searchChannel(p1)
}
