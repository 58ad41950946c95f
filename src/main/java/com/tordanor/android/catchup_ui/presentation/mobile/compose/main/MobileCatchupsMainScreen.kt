/*
 * Renders the mobile catch-up main screen as one lazy grid. It holds a full-width row of category
 * chips and a cell per channel of the selected category. Once a channel is open, it adds a row of
 * its days and full-width cards of the selected day's programmes. Every selection goes to the view
 * model as a CatchupMainAction, while the channel cells' selection and update effects and their
 * click come from the mobileCatchupsChannelsGrid helpers. Two PIN dialogs can sit over the grid:
 * one raised by a channel tap, and one by a programme tap on a locked channel.
 */
package com.tordanor.android.catchup_ui.presentation.mobile.compose.main

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.base_ui.common.getTypeHeader
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.LocalCrutchDialogController
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.StbGuestPaidPopupDto
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LockedDialogDto
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.stb.compose.main.CatchupMainAction
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_ui.presentation.mobile.compose.MobileChannelRefusal
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction1

/**
 * The mobile catch-up screen: categories, their channels' grid (a tap opens a channel's programmes;
 * a guest on a paid channel gets the frame's dialog, a locked channel asks the PIN), an opened
 * channel's days and the selected day's programmes. A programme plays through its channel's gates, in order: the PIN of
 * a locked channel, the access block, then payment (a guest is offered to sign in).
 */
@JvmName("MobileCatchupsMainScreenContent")
@Composable
fun MobileCatchupsMainScreen(state: CatchupMainUiState.Content, onAction: KFunction<*>, isNeedStopOtherVideo: Boolean) {
    // The reflected function is called as a plain one-argument function for every action this
    // screen sends.
    @Suppress("UNCHECKED_CAST")
    val action = onAction as (Any) -> Unit
    val context = LocalContext.current
    val dialogManager = LocalDialogManager.current
    // The catch-up and programme waiting for a PIN; a non-null value shows the PIN dialog at the
    // bottom.
    val askPin = remember { mutableStateOf<Pair<Catchup, CatchupProgramme>?>(null) }
    // Screens a programme tap before sending it. A locked channel whose PIN is not yet enabled
    // asks for it, and an access-blocked channel shows its popup. A guest on unavailable content
    // gets the guest popup, which can run the play action. Anything else is sent, and the use case
    // checks the gates again, so a signed-in user without payment is refused there.
    val play: (Catchup, CatchupProgramme) -> Unit = { catchup, programme ->
        val channel = catchup.catchupChannel
        val playAction = { action(CatchupMainAction.SelectProgramme(catchup, programme)) }
        when {
            channel.locked && !PinCodeLockedUtils.isLockedChannelEnable(channel.id) -> askPin.value = catchup to programme
            channel.isBlockedByAcl -> dialogManager.updateDialogDto(PopupDto(channel.name, isBlockedByAcl = true, channelId = channel.id))
            !isContentAvailable(channel.free, channel.purchaseInfo) && AppConfigProvider.config.isGuestMode ->
                dialogManager.updateDialogDto(StbGuestPaidPopupDto(channel.name, playAction))
            else -> playAction()
        }
    }
    // The channel grid: a tap selects (opens the programmes), then the first commit's gates for the channel.
    val crutchDialog = LocalCrutchDialogController.current
    val updater = LocalUiUpdater.current
    // Kept across recompositions and handed to the grid effects and items.
    val updatersMap = remember { MutableScatterMap<Any, Any>() }
    val resultSelectedId = remember { mutableStateOf<Int?>(null) }
    val lockedDialog = remember { mutableStateOf<LockedDialogDto?>(null) }
    // Runs again whenever the selected channel's id changes, including to null when the channel
    // closes.
    LaunchedEffect(state.selectedCatchup?.id) { resultSelectedId.mobileCatchupsChannelsGridSelectEffect(state.selectedCatchup?.id) }
    LaunchedEffect(updater) { mobileCatchupsChannelsGridContentEffect(updater, updatersMap) }
    @Suppress("UNCHECKED_CAST")
    val itemClick = mobileCatchupsChannelsGridItemClick(crutchDialog, onAction as KFunction1<Action, Unit>, { lockedDialog.value = it }, resultSelectedId)
    val catchups = state.catchups.persistentList
    // Columns are at least appDimens.getDpByValue(109f) wide, and the top padding grows when
    // isNeedStopOtherVideo is set.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(appDimens.getDpByValue(109f)),
        modifier = Modifier.fillMaxSize().padding(top = if (isNeedStopOtherVideo) appDimens.value64dp else appDimens.value10dp),
        contentPadding = PaddingValues(appDimens.value16dp),
        verticalArrangement = Arrangement.spacedBy(appDimens.value8dp),
        horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
    ) {
        // Spans the whole grid width so the chips form one horizontal row above the channels.
        item(span = { GridItemSpan(maxLineSpan) }) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp)) {
                items(state.types, key = { it.typeId }) { type ->
                    FilterChip(
                        selected = type.typeId == state.featureState.type.typeId,
                        onClick = { action(CatchupMainAction.SelectCategory(type)) },
                        label = { Text(text = type.getTypeHeader(true)) },
                    )
                }
            }
        }
        // Keys carry a "c" prefix for channels and "p" for programmes, so a channel and a
        // programme with the same id never share a key in this grid.
        items(catchups.size, key = { "c" + catchups[it].id }) { index ->
            MobileCatchupsChannelsGridItem(catchups, index, resultSelectedId.value, updatersMap, itemClick)
        }
        val selected = state.selectedCatchup
        val data = state.selectedCatchupData
        // Days and programmes appear only while a channel is open and its data has been built.
        if (selected != null && data != null) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp)) {
                    // Days arrive ascending from the model, and each label formats the day start
                    // in seconds times 1000.
                    items(data.days) { day ->
                        FilterChip(
                            selected = day == state.selectedDate,
                            onClick = { action(CatchupMainAction.SelectDate(day)) },
                            label = { Text(text = DateFormatUtils.formEpgHeaderDateString(context, day * 1000)) },
                        )
                    }
                }
            }
            // Each programme card spans the full width, and a tap goes through play with the open
            // channel.
            items(data.programmes, key = { "p" + it.id }, span = { GridItemSpan(maxLineSpan) }) { programme ->
                Card(modifier = Modifier.fillMaxWidth().clickable { play(selected, programme) }) {
                    Column(modifier = Modifier.padding(appDimens.value12dp)) {
                        Text(text = DateFormatUtils.formProgrammeTimeString(context, programme.startSec * 1000, programme.endSec * 1000), color = appColors.textAndIcons.secondary)
                        Text(text = programme.name, color = appColors.textAndIcons.primary)
                    }
                }
            }
        }
    }
    // A correct PIN only closes this dialog; the channel tap is not repeated.
    lockedDialog.value?.let { dto ->
        MobileChannelRefusal(dto.channel.id, dto.channel.name, ChannelGate.PIN, { lockedDialog.value = null }) { pin ->
            if (PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(pin, dto.channel.id)) lockedDialog.value = null
        }
    }
    // Shown for a programme tap on a locked channel. A correct PIN clears it and calls play again,
    // so the access and payment checks still run.
    askPin.value?.let { (catchup, programme) ->
        val channel = catchup.catchupChannel
        MobileChannelRefusal(channel.id, channel.name, ChannelGate.PIN, { askPin.value = null }) { pin ->
            if (PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(pin, channel.id)) {
                askPin.value = null
                play(catchup, programme)
            }
        }
    }
}

/** The same screen called in compiled form: (state, action, stop other video, composer, changed flags). */
fun MobileCatchupsMainScreen(state: CatchupMainUiState.Content, onAction: KFunction<*>, isNeedStopOtherVideo: Boolean, composer: Composer, changed: Int) {
    // Runs the three-argument screen with an explicit composer and changed flags by invoking its
    // composable lambda as a two-argument function.
    val content: @Composable () -> Unit = { MobileCatchupsMainScreen(state, onAction, isNeedStopOtherVideo) }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
}
