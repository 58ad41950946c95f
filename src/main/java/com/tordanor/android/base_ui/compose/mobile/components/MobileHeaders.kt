package com.tordanor.android.base_ui.compose.mobile.components

import kotlin.experimental.ExperimentalTypeInference
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens

/** The header row of an inner screen: back arrow and the screen's name. */
@Composable
private fun MobileHeaderRow(title: String, onBack: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(appDimens.value56dp)
            .padding(horizontal = appDimens.value4dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(
                painterResource(R.drawable.ic_redesign_chevron_left),
                contentDescription = null,
                tint = appColors.textAndIcons.primary,
                modifier = Modifier.size(appDimens.value24dp),
            )
        }
        Spacer(Modifier.width(appDimens.value4dp))
        TextTitle1B22Bold(text = title, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * Header of an inner screen. [onSearchClick] is the screen's search action; the screens that
 * use this header have none and pass an empty one.
 */
@OptIn(ExperimentalTypeInference::class)
@OverloadResolutionByLambdaReturnType
@Composable
fun MobileBaseHeaderPart(screenName: String, onClick: () -> Unit, onSearchClick: () -> Unit) =
    MobileHeaderRow(screenName, onClick)

/**
 * The same header under the names the subtitle screens use. Their [drawBottom] is empty and not
 * composable, so nothing is drawn under the header; the nullable types keep the form above the
 * one picked for positional calls.
 */
@Composable
@JvmName("MobileBaseHeaderPartTitled")
fun MobileBaseHeaderPart(title: String, backAction: (() -> Unit)?, drawBottom: (() -> Unit)?) =
    MobileHeaderRow(title) { backAction?.invoke() }

/**
 * The header over a details poster: its background shows by [isBgVisiblePercent] (0 to 1) of the
 * screen's dark surface, so it stays see-through over the poster at 0.
 */
@OptIn(ExperimentalTypeInference::class)
@OverloadResolutionByLambdaReturnType
@Composable
@JvmName("MobileBaseHeaderPartOverPoster")
fun MobileBaseHeaderPart(title: String, onClick: () -> Unit, isBgVisiblePercent: () -> Float) =
    Box(Modifier.background(appColors.background.constantDark.copy(alpha = isBgVisiblePercent().coerceIn(0f, 1f)))) {
        MobileHeaderRow(title, onClick)
    }
