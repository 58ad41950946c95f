package com.tordanor.android.base_ui.compose.common

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

val LocalAppColors = staticCompositionLocalOf { AppColors() }
val LocalAppDimens = staticCompositionLocalOf { AppDimens() }

val appColors: AppColors
    @Composable @ReadOnlyComposable get() = LocalAppColors.current

val appDimens: AppDimens
    @Composable @ReadOnlyComposable get() = LocalAppDimens.current



/** For Composer-level classes, which hold the composer rather than a composable scope. */
@OptIn(InternalComposeApi::class)
fun Composer.getAppColors(): AppColors = consume(LocalAppColors)

@OptIn(InternalComposeApi::class)
fun Composer.getAppDimens(): AppDimens = consume(LocalAppDimens)

/**
 * Provides the palette and the metrics. On the set-top box the layouts are drawn on a 1920-wide
 * canvas and scaled to the screen; on phones and tablets design values are dp as they stand.
 */
@Composable
fun ProvideAppTheme(isStb: Boolean, content: @Composable () -> Unit) {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current.density
    val width = configuration.screenWidthDp
    val dimens = remember(isStb, width, density) {
        AppDimens(scale = if (isStb) width / 1920f else 1f, density = density, screenWidth = width.dp)
    }
    CompositionLocalProvider(LocalAppColors provides AppColors(), LocalAppDimens provides dimens, content = content)
}

/** Whether the screen is taller than wide, as state that follows rotation. */
@Composable
fun isPortrait(): State<Boolean> =
    rememberUpdatedState(LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT)

/** Tablets are screens whose shorter side is at least 600dp. */
@Composable
@ReadOnlyComposable
fun isTablet(): Boolean = LocalConfiguration.current.smallestScreenWidthDp >= 600
