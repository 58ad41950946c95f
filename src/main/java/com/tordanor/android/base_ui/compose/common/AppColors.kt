/*
 * The default palette in nested groups, each colour with a default, so AppColors() alone gives the
 * whole theme that ProvideAppTheme supplies through LocalAppColors.
 */
package com.tordanor.android.base_ui.compose.common

import androidx.compose.ui.graphics.Color

/** The app's palette, in the groups the screens read: text and icons, surfaces, accents, backgrounds. */
class AppColors(
    val textAndIcons: TextAndIcons = TextAndIcons(),
    val surface: Surface = Surface(),
    val accent: Accent = Accent(),
    val background: Background = Background(),
    val additional: Additional = Additional(),
) {
    /**
     * Primary is full white. Secondary and tertiary are white with lower alpha.
     */
    class TextAndIcons(
        val primary: Color = Color.White,
        val secondary: Color = Color(0xB3FFFFFF),
        val tertiary: Color = Color(0x80FFFFFF),
        val constantDark: Color = color111111,
        val constantLight: Color = Color.White,
    )

    /**
     * dark to dark3 rise in lightness. The opacity entries are white or the 111111 shade at
     * various alphas, for drawing over images.
     */
    class Surface(
        val dark: Color = Color(0xFF1E1E1E),
        val dark1: Color = Color(0xFF262626),
        val dark2: Color = Color(0xFF2E2E2E),
        val dark3: Color = Color(0xFF3A3A3A),
        val constantLight: Color = Color.White,
        val opacityLight10: Color = Color(0x1AFFFFFF),
        val opacityLight20: Color = Color(0x33FFFFFF),
        val opacityLight60: Color = Color(0x99FFFFFF),
        val opacityDark50: Color = Color(0x80111111),
        val opacityDark60: Color = Color(0x99111111),
        val opacityDark80: Color = Color(0xCC111111),
        val opacityDark90: Color = Color(0xE6111111),
    )

    /** A two-stop gradient; startColor alone serves where one colour is drawn. */
    class Gradient(val startColor: Color, val endColor: Color)

    /**
     * Each accent is a Gradient, and screens that fill with one colour use its startColor.
     */
    class Accent(
        val primary: Gradient = Gradient(Color(0xFF2F80ED), Color(0xFF56CCF2)),
        val tertiary: Gradient = Gradient(Color(0xFF7B2FF7), Color(0xFFF107A3)),
    )

    class Background(
        val constantDark: Color = Color.Black,
        val constantPlayer: Color = Color(0xFF0A0A0A),
    )

    class Additional(
        val red: Color = Color(0xFFE53935),
        val green: Color = Color(0xFF43A047),
    )
}

/**
 * Top-level constant, used as the default of TextAndIcons.constantDark.
 */
val color111111 = Color(0xFF111111)
