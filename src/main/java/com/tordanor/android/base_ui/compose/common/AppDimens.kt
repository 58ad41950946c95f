/*
 * Turns design-canvas values into dp and pixels for the current screen. ProvideAppTheme builds one
 * instance for each screen width, density and device kind, and provides it through LocalAppDimens.
 * Layouts then read named sizes such as value16dp. Each of these is a getter, so it is computed
 * again from scale on every read.
 */
package com.tordanor.android.base_ui.compose.common

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The app's metrics. Layouts give sizes as they stand in the design (a 1920-wide canvas on the
 * set-top box, plain dp on phones); [scale] turns a design value into dp for this screen.
 */
class AppDimens(
    val scale: Float = 1f,
    val density: Float = 1f,
    val screenWidth: Dp = 0.dp,
) {
    /**
     * Multiplies by scale. On a 1280dp-wide set-top box scale is 1280/1920 ≈ 0.667, so 168 becomes
     * 112dp. On phones scale is 1 and the value stays as it is.
     */
    fun getDpByValue(value: Float): Dp = (value * scale).dp

    /**
     * Pixels from dp with the stored density: 16dp at density 2.625 gives 42 px. With the default
     * density of 1, the dp value comes back unchanged.
     */
    fun getPxByDpDensity(dp: Dp): Float = dp.value * density

    /**
     * Composer-level overload. It ignores the composer and returns what the plain form returns.
     */
    fun getPxByDpDensity(dp: Dp, composer: Composer): Float = getPxByDpDensity(dp)

    /** The side padding that is 168 on the design canvas. */
    val defaultPaddingLike168: Dp get() = getDpByValue(168f)

    /**
     * Each getter below is getDpByValue of the number in its name, not a fixed dp. For example,
     * value16dp on a 960dp-wide box is 8dp. The name gives the design value, so new sizes should
     * follow the same pattern.
     */
    val value1dp: Dp get() = getDpByValue(1f)
    val value2dp: Dp get() = getDpByValue(2f)
    val value4dp: Dp get() = getDpByValue(4f)
    val value5dp: Dp get() = getDpByValue(5f)
    val value6dp: Dp get() = getDpByValue(6f)
    val value8dp: Dp get() = getDpByValue(8f)
    val value10dp: Dp get() = getDpByValue(10f)
    val value12dp: Dp get() = getDpByValue(12f)
    val value13dp: Dp get() = getDpByValue(13f)
    val value15dp: Dp get() = getDpByValue(15f)
    val value16dp: Dp get() = getDpByValue(16f)
    val value20dp: Dp get() = getDpByValue(20f)
    val value24dp: Dp get() = getDpByValue(24f)
    val value25dp: Dp get() = getDpByValue(25f)
    val value26dp: Dp get() = getDpByValue(26f)
    val value28dp: Dp get() = getDpByValue(28f)
    val value30dp: Dp get() = getDpByValue(30f)
    val value31dp: Dp get() = getDpByValue(31f)
    val value32dp: Dp get() = getDpByValue(32f)
    val value36dp: Dp get() = getDpByValue(36f)
    val value40dp: Dp get() = getDpByValue(40f)
    val value42dp: Dp get() = getDpByValue(42f)
    val value44dp: Dp get() = getDpByValue(44f)
    val value45dp: Dp get() = getDpByValue(45f)
    val value48dp: Dp get() = getDpByValue(48f)
    val value50dp: Dp get() = getDpByValue(50f)
    val value52dp: Dp get() = getDpByValue(52f)
    val value56dp: Dp get() = getDpByValue(56f)
    val value60dp: Dp get() = getDpByValue(60f)
    val value62dp: Dp get() = getDpByValue(62f)
    val value64dp: Dp get() = getDpByValue(64f)
    val value65dp: Dp get() = getDpByValue(65f)
    val value68dp: Dp get() = getDpByValue(68f)
    val value72dp: Dp get() = getDpByValue(72f)
    val value80dp: Dp get() = getDpByValue(80f)
    val value83dp: Dp get() = getDpByValue(83f)
    val value88dp: Dp get() = getDpByValue(88f)
    val value100dp: Dp get() = getDpByValue(100f)
    val value120dp: Dp get() = getDpByValue(120f)
    val value123dp: Dp get() = getDpByValue(123f)
    val value140dp: Dp get() = getDpByValue(140f)
    val value142dp: Dp get() = getDpByValue(142f)
    val value160dp: Dp get() = getDpByValue(160f)
    val value172dp: Dp get() = getDpByValue(172f)
    val value196dp: Dp get() = getDpByValue(196f)
    val value207dp: Dp get() = getDpByValue(207f)
    val value278dp: Dp get() = getDpByValue(278f)
    val value280dp: Dp get() = getDpByValue(280f)
    val value310dp: Dp get() = getDpByValue(310f)
    val value364dp: Dp get() = getDpByValue(364f)
    val value422dp: Dp get() = getDpByValue(422f)
    val value500dp: Dp get() = getDpByValue(500f)
    val value701dp: Dp get() = getDpByValue(701f)
    val value784dp: Dp get() = getDpByValue(784f)
}
