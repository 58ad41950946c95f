/*
 * Draws one more-like-this card at the given size, with the movie's title in its lower-left corner
 * inside eight dp of padding.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.movie.Movie

/** A more-like-this card of cardSize with the movie's title; an item not loaded yet shows empty. */
@Composable
internal fun ContentItem(item: Movie?, modifier: Modifier, cardSize: DpSize) {
    // The size comes only from cardSize, never from the text, so every slot keeps one size
    // whatever its title.
    Card(modifier = modifier.size(cardSize)) {
        Box(modifier = Modifier.padding(8.dp), contentAlignment = Alignment.BottomStart) {
            Text(text = item?.name ?: "")
        }
    }
}
