package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens

// The last card of a set-top box row, which opens the whole category: an arrow and "See all",
// in the size of the row's posters (portrait or landscape).

@Composable
private fun StbSeeAllCard(modifier: Modifier, size: DpSize) {
    Column(
        modifier = modifier.size(size).background(appColors.surface.dark2, RoundedCornerShape(appDimens.value12dp)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(arrowForwardIos, null, Modifier.size(appDimens.value40dp), tint = appColors.textAndIcons.primary)
        Spacer(Modifier.height(appDimens.value12dp))
        StbTextBody1Regular(LocalAppLocalizator.current.translateStringRes(R.string.see_all), appColors.textAndIcons.primary)
    }
}

@Composable
fun StbSeeAllCardVertical(modifier: Modifier = Modifier, size: DpSize) = StbSeeAllCard(modifier, size)

@Composable
fun StbSeeAllCardHorizontal(modifier: Modifier = Modifier, size: DpSize) = StbSeeAllCard(modifier, size)

/** A DpSize from the packed Long it is passed as in Composer-level calls (width high, height low). */
fun dpSizeOf(packed: Long): DpSize =
    DpSize(Float.fromBits((packed shr 32).toInt()).dp, Float.fromBits(packed.toInt()).dp)
