package com.tordanor.android.catchup_ui.presentation.stb.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.StbNoContentDefault
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.popups.StbUnAvailableContentDialogs
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.catchup_ui.presentation.stb.compose.main.StbCatchupsMainScreen
import com.tordanor.android.tv_ui.presentation.stb.compose.StbChannelRefusal
import com.tordanor.android.tv_ui.presentation.stb.compose.UiUpdaterRelease
import kotlin.reflect.KFunction1
import com.tordanor.media_ui.compose.PlayerHost

/**
 * The stb catch-up route: categories, their channels and an opened channel's programmes by day;
 * a programme plays once its channel's PIN, access and payment allow it. Back leaves the player,
 * then the opened channel, then opens the nav bar.
 */
@Composable
fun StbCatchupScreen(viewModel: StbCatchupViewModel) {
    val uiUpdater = remember { UiUpdater() }
    val navBarController = LocalNavBarController.current
    DisposableEffect(viewModel) {
        viewModel.uiUpdater = uiUpdater
        navBarController.updateBarDefaultVisibility(true)
        UiUpdaterRelease(viewModel, 1)
    }
    val onAction: KFunction1<Action, Unit> = viewModel::onAction
    CompositionLocalProvider(LocalUiUpdater provides uiUpdater) {
        Box(modifier = Modifier.fillMaxSize()) {
            when (val state = viewModel.uiState.value) {
                CatchupMainUiState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                CatchupMainUiState.Empty -> StbNoContentDefault(isShowLogo = true)
                is CatchupMainUiState.Content -> StbCatchupsMainScreen(state, onAction)
                // The recording plays in the player from the view model's media object.
                is CatchupPlayerUiState.Content -> StbTextTitle3Bold(
                    text = state.selectedProgram?.name ?: state.selectedCatchup.name,
                    color = appColors.textAndIcons.primary,
                    modifier = Modifier.padding(appDimens.value64dp),
                )
            }
            viewModel.refusalState.value?.let { refusal ->
                val catchup = viewModel.useCase.model.selectedCatchup
                val programme = viewModel.useCase.model.selectedProgram
                StbChannelRefusal(
                    channelId = refusal.channelId,
                    name = catchup?.catchupChannel?.name ?: "",
                    gate = refusal.gate,
                    onDismiss = { viewModel.dismissRefusal() },
                    onUnlocked = {
                        viewModel.dismissRefusal()
                        if (catchup != null && programme != null) onAction(CatchupAction.SelectCatchupAction(catchup, programme, null))
                    },
                )
            }
            // The content dialogs (PIN, access list, payment) that this screen hands to the dialog manager.
            StbUnAvailableContentDialogs()
        }
        val backAction = remember(viewModel) { StbCatchupBackAction(viewModel.uiState, navBarController, viewModel::onAction) }
        BackHandler { backAction() }
    }
    // In the screen, not a window of its own: Back reaches the screen, which leaves the player for the programmes.
    PlayerHost(LinkMediaObjectStateFlowReference(viewModel), inline = true)
}
