/*
 * Draws one category's channels as a scrolling phone list that opens at the selected channel and
 * highlights it; each row shows the logo and "number. name", and a tap sends OnChannelClick
 * through the given function reference. The outer entry takes a composer and changed flags and
 * runs the composable list with them, so callers that hold only a composer can host it.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.list

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.tv_ui.presentation.TvListUiState
import com.tordanor.android.tv_ui.presentation.TvMainAction
import kotlin.reflect.KFunction

/**
 * The mobile channel list of a category, opened at the playing channel; a tap starts the channel
 * through onAction (the view model's onAction). Called at Composer level: runs the list with the
 * caller's composer.
 */
fun MobileTvListScreen(uiState: TvListUiState.Content, onAction: KFunction<Unit>, composer: Composer, changed: Int) {
    // Wrapping the composable call in a lambda lets it be invoked as a plain two-argument function
    // of composer and flags.
    val content: @Composable () -> Unit = { MobileTvChannelList(uiState, onAction) }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
}

@Composable
private fun MobileTvChannelList(uiState: TvListUiState.Content, onAction: KFunction<Unit>) {
    val channels: List<ChannelItem> = uiState.pagingSourceChannels.dataList
    // With no selected channel, or one not in this category, indexOfFirst gives -1 and
    // coerceAtLeast starts at the top; a selected id at position 5 opens with row 5 first.
    val start = channels.indexOfFirst { it.id == uiState.selectedChannel?.id }.coerceAtLeast(0)
    // The start index is read only when the list state is first remembered, so later selection
    // changes do not scroll the list.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = rememberLazyListState(start),
    ) {
        // Keying by id keeps each row's state with its channel when the list changes; LazyColumn
        // throws on duplicate keys.
        items(channels, key = { it.id }) { channel ->
            val isSelected = channel.id == uiState.selectedChannel?.id
            // The selected row gets the darker surface colour; onAction.call invokes the reference
            // reflectively with the action as its only argument.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(if (isSelected) appColors.surface.dark2 else appColors.surface.dark3)
                    .clickable { onAction.call(TvMainAction.OnChannelClick(channel)) }
                    .padding(horizontal = appDimens.value16dp, vertical = appDimens.value8dp),
                horizontalArrangement = Arrangement.spacedBy(appDimens.value12dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ImageCoilComponent(
                    modifier = Modifier.size(appDimens.value40dp),
                    dto = LogoUrlDto(channel.channel.logoUrl),
                    contentScale = ContentScale.Fit,
                )
                Text(
                    text = "${channel.channel.channelNumber}. ${channel.channel.name}",
                    color = appColors.textAndIcons.primary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
