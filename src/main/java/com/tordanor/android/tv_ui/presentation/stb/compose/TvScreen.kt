package com.tordanor.android.tv_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.content_set.PriceSettings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.CardScale
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_ui.common.getTypeHeader
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.LocalQcsController
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.StbNoContentDefault
import com.tordanor.android.base_ui.compose.stb.StbQCSController
import com.tordanor.android.base_ui.compose.stb.StbTextBody2Regular
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.stb.popups.StbBaseLockedScreen
import com.tordanor.android.base_ui.compose.stb.popups.StbUnAvailableContentDialogs
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_ui.presentation.TvListUiState
import com.tordanor.android.tv_ui.presentation.TvMainAction
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import com.tordanor.android.tv_ui.presentation.stb.compose.list.StbTvListScreenContent
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.reflect.KFunction1
import com.tordanor.media_ui.compose.PlayerHost
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.android.tv_core.TvTordanorMediaObject

/**
 * The stb TV route: the categories over the channel list of the selected one (with its page
 * indicator), the quick channel switch by typed number, and the PIN / access / payment answer of
 * a channel that did not start. A started channel goes to the view model's media object.
 */
@Composable
fun StbTvScreen(viewModel: StbTvViewModel) {
    val uiUpdater = remember { UiUpdater() }
    val navBarController = LocalNavBarController.current
    DisposableEffect(viewModel) {
        viewModel.uiUpdater = uiUpdater
        navBarController.updateBarDefaultVisibility(true)
        UiUpdaterRelease(viewModel, 1)
    }
    val scope = rememberCoroutineScope()
    val qcsController = remember(viewModel) { StbQCSController(uiUpdater, scope, SearchChannelReference(viewModel), false, false) }
    val onAction: KFunction1<Action, Unit> = viewModel::onAction
    CompositionLocalProvider(LocalUiUpdater provides uiUpdater, LocalQcsController provides qcsController) {
        Box(modifier = Modifier.fillMaxSize()) {
            when (val state = viewModel.uiState.value) {
                TvListUiState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                TvListUiState.Empty -> StbNoContentDefault(isShowLogo = true)
                is TvListUiState.Content -> Column(modifier = Modifier.fillMaxSize()) {
                    Row(
                        modifier = Modifier.padding(start = appDimens.value64dp, top = appDimens.value24dp),
                        horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
                    ) {
                        state.types.forEach { type ->
                            Card(
                                onClick = { viewModel.onAction(TvMainAction.OnCategoryClick(type)) },
                                modifier = Modifier.onKeyEvent { qcsController.onKeyEvent(it) },
                                scale = CardScale.None,
                                colors = CardDefaults.colors(
                                    containerColor = if (type.typeId == state.state.getType().typeId) appColors.surface.dark2 else appColors.surface.dark3,
                                    focusedContainerColor = appColors.surface.dark,
                                ),
                            ) {
                                StbTextBody2Regular(
                                    text = type.getTypeHeader(true),
                                    color = appColors.textAndIcons.primary,
                                    modifier = Modifier.padding(horizontal = appDimens.value16dp, vertical = appDimens.value8dp),
                                )
                            }
                        }
                    }
                    // A new category, or a channel played, starts the list over at its selected (or first) channel.
                    key(state.state.getType().typeId, state.selectedChannel?.id) {
                        if (state.pagingSourceChannels.dataList.isEmpty()) StbNoContentDefault()
                        else StbTvListScreenContent(onAction, NavigationItems.TV_LIST, 0, { false }, state)
                    }
                }
            }
            viewModel.dialogState.value?.let { dialog ->
                StbChannelRefusal(
                    channelId = dialog.channel.id,
                    name = "${dialog.channel.channel.channelNumber}. ${dialog.channel.channel.name}",
                    gate = dialog.gate,
                    onDismiss = { viewModel.onAction(TvMainAction.OnDialogDismiss) },
                    onUnlocked = { viewModel.onAction(TvMainAction.OnChannelClick(dialog.channel)) },
                    priceSettings = dialog.channel.channel.priceSettings,
                )
            }
            // The content dialogs (PIN, access list, payment) that this screen hands to the dialog manager.
            StbUnAvailableContentDialogs()
        }
    }
    // The remote's channel up / down in the player (its next / previous) plays the list's neighbouring channel; a
    // number typed in the player goes to the quick switch. A refused channel does not play: the next step goes on
    // from it, until a channel starts (the same one again too).
    val started = viewModel.mediaObjectStateFlow.collectAsState().value
    val playing = (started as? TvTordanorMediaObject)?.channel?.id
    val stepped = remember { mutableStateOf(playing) }
    LaunchedEffect(started) { stepped.value = playing }
    PlayerHost(viewModel::mediaObjectStateFlow, onKey = qcsController::onKeyEvent, onMediaAction = { action ->
        val step = when (action) { MediaAction.Next -> 1; MediaAction.Prev -> -1; else -> 0 }
        val channels = (viewModel.uiState.value as? TvListUiState.Content)?.pagingSourceChannels?.dataList.orEmpty()
        val index = channels.indexOfFirst { it != null && it.id == stepped.value }
        if (step != 0 && index >= 0) channels.getOrNull(index + step)?.let { stepped.value = it.id; viewModel.onAction(TvMainAction.OnChannelClick(it)) }
    })
}

/**
 * What stands before a channel that did not start: a locked one asks the PIN (onUnlocked once the
 * right one is typed); an access-blocked or unpaid one (with its price) is told through the dialog manager.
 */
@Composable
fun StbChannelRefusal(channelId: Int, name: String, gate: ChannelGate, onDismiss: () -> Unit, onUnlocked: () -> Unit, priceSettings: List<PriceSettings>? = null) {
    if (gate == ChannelGate.PIN) {
        StbBaseLockedScreen(channelId, name, onDismiss) { onUnlocked() }
        return
    }
    val dialogManager = LocalDialogManager.current
    LaunchedEffect(channelId, gate) {
        when (gate) {
            ChannelGate.ACL -> dialogManager.updateDialogDto(PopupDto(name, isBlockedByAcl = true, id = channelId, channelId = channelId))
            ChannelGate.PAID -> dialogManager.updateDialogDto(PopupDto(name, priceSettings = priceSettings, id = channelId, channelId = channelId))
            else -> Unit
        }
        onDismiss()
    }
}

/** The typed-number lookup the quick channel switch calls (a bound reference to searchChannel). */
private class SearchChannelReference(model: StbTvViewModel) :
    FunctionReferenceImpl(1, model, StbTvViewModel::class.java, "searchChannel", "searchChannel(Ljava/lang/String;)V", 0),
    Function1<String, Any?> {
    override fun invoke(p1: String): Any? = (receiver as StbTvViewModel).searchChannel(p1)
}

/** The end of a screen's update-bus effect: the view model lets go of the screen's updater. */
class UiUpdaterRelease(private val viewModel: Any, private val id: Int) : DisposableEffectResult {
    override fun dispose() {
        when (viewModel) {
            is StbBaseViewModel -> viewModel.uiUpdater = null
            is MobileBaseViewModel -> viewModel.uiUpdater = null
        }
    }
}
