package com.tordanor.android.tv_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.content_set.PriceSettings
import androidx.room.`AutoClosingRoomOpenHelper$AutoClosingSupportSQLiteDatabase$update$1`
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.MobileUnAvailableContentPopupDialog
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_ui.presentation.TvMainAction
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel
import com.tordanor.android.tv_ui.presentation.mobile.compose.main.grid_component.MobileTvMainGridScreen
import com.tordanor.android.tv_ui.presentation.stb.compose.UiUpdaterRelease
import com.tordanor.media_ui.compose.PlayerHost

/**
 * The mobile TV route: the view model's grid state drawn by [MobileTvMainGridScreen] (category row
 * over the selected category's channels); a tap starts a channel (the view model's media object),
 * a locked one asks the PIN first, a blocked or unpaid one is told why.
 */
@JvmName("MobileTvScreenContent")
@Composable
fun MobileTvScreen(viewModel: MobileTvViewModel, onBack: () -> Unit) {
    // A refusal that came while the screen was away (the guide's go-live) is not asked again here.
    remember(viewModel) { viewModel.onAction(TvMainAction.OnDialogDismiss) }
    val uiUpdater = remember { UiUpdater() }
    DisposableEffect(viewModel) {
        viewModel.uiUpdater = uiUpdater
        UiUpdaterRelease(viewModel, 2)
    }
    CompositionLocalProvider(LocalUiUpdater provides uiUpdater) {
        when (val state = viewModel.gridUiState.value) {
            TvMainUiState.Loading -> MobileCircularProgress()
            is TvMainUiState.ContentGridType -> MobileTvMainGridScreen(state, viewModel::onAction, NavigationItems.TV_MAIN_SCREEN, false)
        }
        viewModel.dialogState.value?.let { dialog ->
            MobileChannelRefusal(
                channelId = dialog.channel.id,
                name = "${dialog.channel.channel.channelNumber}. ${dialog.channel.channel.name}",
                gate = dialog.gate,
                onDismiss = { viewModel.onAction(TvMainAction.OnDialogDismiss) },
                priceSettings = dialog.channel.channel.priceSettings,
                onPin = { viewModel.onAction(TvMainAction.OnPinEntered(dialog.channel, it)) },
            )
        }
        MobileUnAvailableContentPopupDialog()
    }
    // The view model outlives the screen on the phone: a channel it held before the screen came is not played again.
    PlayerHost(viewModel::mediaObjectStateFlow, onlyNew = true)
    BackHandler { onBack() }
}

/** The same screen called in compiled form: (view model, back, composer, changed flags). */
fun MobileTvScreen(viewModel: MobileTvViewModel, onBack: () -> Unit, composer: Composer, changed: Int) {
    val content: @Composable () -> Unit = { MobileTvScreen(viewModel, onBack) }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
}

/**
 * What stands before a channel that did not start, on the phone: a locked one asks the PIN
 * (onPin with what was typed); an access-blocked or unpaid one (with its price) is told through the dialog manager.
 */
@Composable
fun MobileChannelRefusal(channelId: Int, name: String, gate: ChannelGate, onDismiss: () -> Unit, priceSettings: List<PriceSettings>? = null, onPin: (String) -> Unit) {
    if (gate == ChannelGate.PIN) {
        val pin = remember(channelId) { mutableStateOf("") }
        val isWrongPin = remember(channelId) { mutableStateOf(false) }
        // Four digits are checked at once: the right PIN goes on, a wrong one is said so.
        val checkPin = remember(channelId) { `AutoClosingRoomOpenHelper$AutoClosingSupportSQLiteDatabase$update$1`(channelId, { _ -> onPin(pin.value) }, pin, pin, isWrongPin) }
        val localizator = LocalAppLocalizator.current
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(text = name) },
            text = {
                OutlinedTextField(
                    value = pin.value,
                    onValueChange = { typed -> checkPin(typed) },
                    label = { Text(text = localizator.translateStringRes(if (isWrongPin.value) R.string.stb_locked_wrong_pin else R.string.stb_locked_enter_pin)) },
                    isError = isWrongPin.value,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                )
            },
            confirmButton = { TextButton(onClick = { onPin(pin.value) }) { Text(text = localizator.translateStringRes(R.string.ok)) } },
        )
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
