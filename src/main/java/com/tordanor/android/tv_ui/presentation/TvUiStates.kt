package com.tordanor.android.tv_ui.presentation

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.tv_core.ChannelGate

/** The stb channel list. */
sealed class TvListUiState {
    object Loading : TvListUiState()

    object Empty : TvListUiState()

    data class Content(
        val pagingSourceChannels: TvChannelsSource,
        val selectedChannel: ChannelItem?,
        val state: TvListState,
        val types: List<SourceDataType>,
    ) : TvListUiState()
}

/** The mobile TV screen: category row over a channel grid. */
sealed class TvMainUiState {
    object Loading : TvMainUiState()

    data class ContentGridType(
        val categories: List<SourceDataType>,
        val state: TvListState,
        val pagingSourceChannels: TvChannelsSource?,
        val selectedChannel: ChannelItem?,
    ) : TvMainUiState()
}

/** A channel that did not start and why: PIN asks the PIN, the others explain the refusal. */
data class TvChannelDialog(val channel: ChannelItem, val gate: ChannelGate)

/** What the TV screens ask of their view model. */
sealed class TvMainAction {
    data class OnCategoryClick(val category: SourceDataType) : TvMainAction()

    data class OnChannelClick(val channel: ChannelItem) : TvMainAction()

    /** Quick channel switch (stb): the number typed on the remote. */
    data class OnNumberTyped(val number: String) : TvMainAction()

    /** The PIN typed for a locked channel; the right one unlocks and starts it. */
    data class OnPinEntered(val channel: ChannelItem, val pin: String) : TvMainAction()

    object OnDialogDismiss : TvMainAction()
}
