package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode

/**
 * An episode's card with its number and title: stacked in card mode (grids), side by side
 * otherwise (lists). A blank placeholder shows an empty card.
 */
@Composable
fun MobileTvShowEpisodeCardWithText(item: TvShowEpisode, cardMode: Boolean) {
    val number = if (item.isBlank) "" else item.number.toString()
    Card {
        if (cardMode) {
            Column(modifier = Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(text = number)
                Text(text = item.name)
            }
        } else {
            Row(modifier = Modifier.padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(text = number)
                Text(text = item.name)
            }
        }
    }
}
