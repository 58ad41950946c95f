/*
 * Draws the guide as a row of category chips, a row of day chips and a column of channels, each
 * with a row of programme cards. A tapped card is held in local state and sent to the view model,
 * which selects it in the use case. The dialog is drawn only after the state's selectedItem
 * carries that programme, and a PIN-locked channel first asks for its PIN. The two plain functions
 * run the content or the loading indicator with a Composer and change flags passed in by the
 * caller.
 */
package com.tordanor.android.epg_ui.presentation.mobile.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.freeworldnora.android.R
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme
import com.tordanor.android.base_ui.common.getTypeHeader
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_ui.presentation.mobile.compose.MobileChannelRefusal
import kotlin.reflect.KFunction

/**
 * The mobile guide: categories and days over each channel's programmes of the selected day. A
 * picked programme (gridAction) opens its dialog ("go live", "play" its recording, or sign in for
 * a guest on a paid channel) once its channel is unlocked; a locked channel asks the PIN first.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("MobileEpgMainScreenContent")
@Composable
fun MobileEpgMainScreen(
    onAction: KFunction<*>,
    state: EpgMainUiState.Content,
    isNeedStopOtherVideo: Boolean,
    onChannelAction: () -> Unit,
    gridAction: KFunction<*>,
) {
    // Unchecked casts; the passed functions must take exactly these parameters, or the call fails
    // at runtime.
    val action = onAction as (Any) -> Unit
    val pick = gridAction as (ChannelItem, EpgProgramme) -> Unit
    val context = LocalContext.current
    // Held across recompositions only; it is lost when the screen leaves composition.
    val picked = remember { mutableStateOf<Pair<ChannelItem, EpgProgramme>?>(null) }
    // Leaves 64 dp at the top instead of 10 when another video is shown above.
    Column(modifier = Modifier.fillMaxSize().padding(top = if (isNeedStopOtherVideo) appDimens.value64dp else appDimens.value10dp)) {
        LazyRow(contentPadding = PaddingValues(horizontal = appDimens.value16dp), horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp)) {
            // Keyed by typeId, so a chip keeps its identity when the list is refreshed.
            items(state.types, key = { it.typeId }) { type ->
                FilterChip(selected = type.typeId == state.selectedType?.typeId, onClick = { action(EpgAction.SelectType(type)) }, label = { Text(text = type.getTypeHeader(true)) })
            }
        }
        LazyRow(contentPadding = PaddingValues(horizontal = appDimens.value16dp), horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp)) {
            items(state.days) { day ->
                FilterChip(selected = day == state.selectedDay, onClick = { action(EpgAction.SelectDate(day)) }, label = { Text(text = DateFormatUtils.formEpgHeaderDateString(context, day)) })
            }
        }
        LazyColumn(contentPadding = PaddingValues(appDimens.value16dp), verticalArrangement = Arrangement.spacedBy(appDimens.value8dp)) {
            // Keyed by channel id; two channels with the same id would break the list.
            items(state.items, key = { it.tvChannel.id }) { item ->
                Text(
                    text = "${item.tvChannel.channel.channelNumber}. ${item.tvChannel.name}",
                    color = appColors.textAndIcons.primary,
                    modifier = Modifier.clickable { onChannelAction() },
                )
                LazyRow(horizontalArrangement = Arrangement.spacedBy(appDimens.value4dp)) {
                    items(item.programmes, key = { it.id }) { programme ->
                        Card(modifier = Modifier.width(appDimens.value196dp).clickable {
                            // Set first, so the PIN check and dialog appear on the next
                            // composition, while pick selects the programme in the use case.
                            picked.value = item.tvChannel to programme
                            pick(item.tvChannel, programme)
                        }) {
                            Column(modifier = Modifier.padding(appDimens.value8dp)) {
                                Text(text = DateFormatUtils.formProgrammeTimeString(context, programme.startMillis, programme.stopMillis), color = appColors.textAndIcons.secondary)
                                Text(text = programme.title ?: "", color = appColors.textAndIcons.primary, maxLines = 1)
                            }
                        }
                    }
                }
            }
        }
    }
    // Nothing picked: only the grid is drawn.
    val current = picked.value ?: return
    val (channel, programme) = current
    val unlockedId by PinCodeLockedUtils.lastEnabledId.collectAsState()
    // A locked channel is asked for its PIN unless it is the channel last unlocked; entering the
    // right PIN changes lastEnabledId and lets the dialog show.
    if (channel.channel.locked && unlockedId != channel.id) {
        // Dismissing the PIN prompt forgets the picked programme.
        MobileChannelRefusal(channel.id, "${channel.channel.channelNumber}. ${channel.name}", ChannelGate.PIN, { picked.value = null }) { pin ->
            PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(pin, channel.id)
        }
        return
    }
    // Until the use case has stored this programme as selected, no dialog is drawn; an older
    // selection with another id is ignored.
    val selected = state.selectedItem?.takeIf { it.epgProgramme?.id == programme.id } ?: return
    val localizator = LocalAppLocalizator.current
    val isGuest = AppConfigProvider.config.isGuestMode
    // Read from the device clock when composed; it is not updated while the dialog stays open.
    val isLive = programme.startMillis <= System.currentTimeMillis() && System.currentTimeMillis() < programme.stopMillis
    AlertDialog(
        onDismissRequest = { picked.value = null },
        title = { Text(text = programme.title ?: "") },
        text = { Text(text = DateFormatUtils.formProgrammeTimeString(context, programme.startMillis, programme.stopMillis)) },
        confirmButton = {
            TextButton(onClick = {
                picked.value = null
                action(EpgAction.PlayLive(channel))
            }) {
                // A guest on a channel whose content is not available is asked to sign in;
                // otherwise "go live".
                Text(text = localizator.translateStringRes(if (isGuest && !isContentAvailable(channel.channel.free, channel.channel.purchaseInfo)) R.string.sign_in_to_watch else R.string.go_live))
            }
        },
        // A guest is offered catch-up only where the recordings have no price, as on the stb.
        dismissButton = if (!isLive && selected.catchupProgramme != null && (!isGuest || channel.catchupItem?.priceSettings == null)) {
            {
                // Offered only when the programme is not running, the use case found a recording,
                // and either the user is not a guest or the recordings have no price settings.
                TextButton(onClick = {
                    picked.value = null
                    action(EpgAction.PlayCatchup(channel, programme))
                }) { Text(text = localizator.translateStringRes(R.string.play)) }
            }
        } else null,
    )
}

/** The guide called in compiled form: (action, state, stop other video, channel action, grid action, composer, changed flags). */
fun MobileEpgMainScreen(
    onAction: KFunction<*>,
    state: EpgMainUiState.Content,
    isNeedStopOtherVideo: Boolean,
    onChannelAction: () -> Unit,
    gridAction: KFunction<*>,
    composer: Composer,
    changed: Int,
) {
    // The content is a composable lambda with no parameters; cast to Function2 of Composer and
    // flags, it runs inside the caller's composition.
    val content: @Composable () -> Unit = { MobileEpgMainScreen(onAction, state, isNeedStopOtherVideo, onChannelAction, gridAction) }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
}

/** The guide loading, in compiled form. */
fun MobileEpgSkeleton(isNeedStopOtherVideo: Boolean, composer: Composer, changed: Int) {
    // Keeps the same top padding as the guide, so the spinner sits where the content will appear.
    val content: @Composable () -> Unit = { MobileCircularProgress(Modifier.padding(top = if (isNeedStopOtherVideo) appDimens.value64dp else appDimens.value10dp)) }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
}
