/*
 * Draws three placeholder layouts, each a composable lambda that runs inside a
 * BoxWithConstraintsScope. Each one builds empty Boxes filled with white at 30% alpha and given
 * rounded corners of appDimens.value12dp, arranged with Columns, Rows and Spacers. Most sizes come
 * from the shared appDimens values, while lambda_2 and lambda_3 also scale some parts with the
 * screen size. The lambdas share no state and need no call order, and @JvmField exposes each one
 * as a plain static field of the class named by the file annotation.
 */
@file:JvmName("ComposableSingletons\$StbBaseSkeletonsKt")

package com.tordanor.android.base_ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import coil.util.appDimens
import androidx.compose.ui.unit.times

/**
 * Fills the parent from its top-start corner with a strip of ten small tiles, then a stack of
 * seven full-width bars pushed down by a top padding of appDimens.value62dp.
 */
@JvmField
val lambda_1: @Composable BoxWithConstraintsScope.() -> Unit = {
    Column(
        Modifier
          .align(Alignment.TopStart)
          .fillMaxWidth(1f)
          .fillMaxHeight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(Modifier.fillMaxWidth(1f), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The Spacer is skipped after the tenth tile, so ten tiles get nine gaps and the row
            // ends on the last tile instead of a trailing gap.
            for (i in 1..10) {
                Box(Modifier.width((appDimens.value88dp)).height((appDimens.value62dp)).background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(appDimens.value12dp)), contentAlignment = Alignment.TopStart) {}
                if (i != 10) {
                    Spacer(Modifier.size((appDimens.value24dp)))
                }
            }
        }
        Column(
            Modifier
          .padding(top = (appDimens.value62dp))
          .fillMaxWidth(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Column(Modifier.fillMaxWidth(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Seven bars with six appDimens.value16dp gaps between them, using the same
                // no-trailing-gap rule as the tile row.
                for (i in 1..7) {
                    Box(Modifier.height((appDimens.value140dp)).fillMaxWidth(1f).background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(appDimens.value12dp)), contentAlignment = Alignment.TopStart) {}
                    if (i != 7) {
                        Spacer(Modifier.size((appDimens.value16dp)))
                    }
                }
            }
        }
    }
}

/**
 * Draws a wide header bar near the top of the box and, anchored to its bottom edge, three rows of
 * seven portrait cards. Card heights are read from LocalConfiguration, so they are recomputed
 * whenever the configuration changes.
 */
@JvmField
val lambda_2: @Composable BoxWithConstraintsScope.() -> Unit = {
    // Card sizes are derived from the screen height
    val cardHeight = (LocalConfiguration.current.screenHeightDp * 0.3472222f).dp
    val smallCardHeight = (LocalConfiguration.current.screenHeightDp * 0.3472222f * 0.1f).dp
    Column(
        Modifier
          .align(Alignment.TopStart)
          .fillMaxWidth(1f)
          .padding(top = appDimens.value80dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            Modifier.width((appDimens.value701dp)).height((appDimens.value88dp))
              .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(appDimens.value12dp)),
            contentAlignment = Alignment.TopStart,
        ) { }
    }
    Column(
        Modifier
          .align(Alignment.BottomStart)
          .padding(top = appDimens.value88dp)
          .fillMaxWidth(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Cards keep a 2:3 width-to-height ratio. On a 720dp-tall screen, cardHeight is about
        // 250dp and cardWidth about 166.7dp. smallCardHeight is a tenth of cardHeight, about 25dp.
        val cardWidth = 0.666666f * cardHeight
        Row(Modifier.fillMaxWidth(1f), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            for (i in 1..7) {
                Box(
                    Modifier.height(cardHeight).width(cardWidth)
                      .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(appDimens.value12dp)),
                    contentAlignment = Alignment.TopStart,
                ) { }
                if (i != 7) {
                    Spacer(Modifier.size(appDimens.value16dp))
                }
            }
        }
        // Vertical gap between the first two card rows; the same gap follows before the third row.
        Spacer(Modifier.height(appDimens.value24dp))
        Row(
            Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            for (i in 1..7) {
                Box(
                    Modifier.height(cardHeight).width(cardWidth)
                      .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(appDimens.value12dp)),
                    contentAlignment = Alignment.TopStart,
                ) { }
                if (i != 7) {
                    Spacer(Modifier.size(appDimens.value16dp))
                }
            }
        }
        Spacer(Modifier.height(appDimens.value24dp))
        Row(
            Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The third row reuses cardWidth but uses the short smallCardHeight, so its thin bars
            // line up under the cards above.
            for (i in 1..7) {
                Box(
                    Modifier.height(smallCardHeight).width(cardWidth)
                      .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(appDimens.value12dp)),
                    contentAlignment = Alignment.TopStart,
                ) { }
                if (i != 7) {
                    Spacer(Modifier.size(appDimens.value16dp))
                }
            }
        }
    }
}

/**
 * Stacks a title line and three blocks of growing width, centred vertically on the start side. The
 * start inset scales with appDimens.screenWidth: for example, a 960dp width gives 0.0875 × 960 =
 * 84dp.
 */
@JvmField
val lambda_3: @Composable BoxWithConstraintsScope.() -> Unit = {
    Column(
        Modifier
          .align(Alignment.CenterStart)
          .fillMaxWidth(1f)
          .padding(start = appDimens.screenWidth * 0.0875f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Padding comes before width and height, so the appDimens.value1dp inset lies outside the
        // sized area. The background is applied after the sizes, so it paints only the
        // appDimens.value196dp by appDimens.value24dp box.
        Box(
            Modifier
          .padding(appDimens.value1dp)
          .width(appDimens.value196dp)
          .height(appDimens.value24dp)
          .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(appDimens.value12dp)),
            contentAlignment = Alignment.TopStart,
        ) { }
        // Spacer sizes in this column differ (value40dp, value16dp, then value32dp), which groups
        // the second and third blocks more tightly than the rest.
        Spacer(Modifier.size(appDimens.value40dp))
        Box(
            Modifier.width(appDimens.value142dp).height(appDimens.value88dp).background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(appDimens.value12dp)),
            contentAlignment = Alignment.TopStart,
        ) { }
        Spacer(Modifier.size(appDimens.value16dp))
        Box(
            Modifier.width(appDimens.value701dp).height((appDimens.value120dp)).background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(appDimens.value12dp)),
            contentAlignment = Alignment.TopStart,
        ) { }
        Spacer(Modifier.size(appDimens.value32dp))
        Box(
            Modifier.width(appDimens.value422dp).height((appDimens.value72dp)).background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(appDimens.value12dp)),
            contentAlignment = Alignment.TopStart,
        ) { }
    }
}
