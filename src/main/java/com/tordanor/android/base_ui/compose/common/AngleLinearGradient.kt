/*
 * Compose brush that paints a linear gradient at a given angle, with start and end points chosen
 * so the gradient spans the box along that direction. The angle is normalized once at
 * construction, and createShader recomputes the points for each size.
 */
package com.tordanor.android.base_ui.compose.common

import android.graphics.Shader
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal class AngleLinearGradient(
    val colors: List<Color>,
    val stops: List<Float>?,
    angle: Float
) : ShaderBrush() {
    // translate angle
    private val tileMode = TileMode.Clamp
    /**
     * Maps the input angle to math convention within [0, 360); the double modulo handles
     * negatives, e.g. 135 gives -45 then 315. Input 0 runs bottom to top, 90 left to right.
     */
    private val normalizedAngle = (((90 - angle) % 360) + 360) % 360
    private val angleInRadians = Math.toRadians(normalizedAngle.toDouble()).toFloat()

    override fun createShader(size: Size): Shader {
        val diagonal = sqrt(size.width.pow(2) + size.height.pow(2))
        val angleOffsetFromTop = acos(size.width / diagonal)
        val angleOffsetInRad =
            when {
                // In the second and fourth quadrants the direction is measured against the other
                // diagonal, so the offset is mirrored.
                normalizedAngle > 90.0f && normalizedAngle < 180.0f ||
                normalizedAngle > 270.0f && normalizedAngle < 360.0f -> PI.toFloat() - angleInRadians - angleOffsetFromTop
                else -> angleInRadians - angleOffsetFromTop
            }
        // Projects the half diagonal onto the gradient direction; a 100 by 100 box at input 90
        // gives diagonal 141.42, offset -π/4 and length 50, so the points become (0, 50) and (100,
        // 50).
        val length = abs(cos(angleOffsetInRad) * diagonal) / 2f
        val xDiff = length * cos(angleInRadians)
        val yDiff = length * sin(angleInRadians)
        val start = size.center + Offset(-xDiff, yDiff)
        val end = size.center + Offset(xDiff, -yDiff)

        return LinearGradientShader(
            colors = colors,
            from = start,
            to = end,
            tileMode = tileMode,
            colorStops = stops
        )
    }

    /**
     * Compares the normalized angle, so inputs differing by 360 are equal.
     */
    override fun equals(other: Any?) = this === other || other is AngleLinearGradient &&
        colors == other.colors &&
        stops == other.stops &&
        normalizedAngle == other.normalizedAngle &&
        tileMode == other.tileMode

    override fun hashCode() =
        31 * (31 * (31 * colors.hashCode() + stops.hashCode()) + normalizedAngle.hashCode()) +
            tileMode.hashCode()

    override fun toString(): String {
        val tileMode = tileMode.toString()
        return "AngleLinearGradient(colors=$colors, stops=$stops, angle=$normalizedAngle, tileMode=$tileMode)"
    }
}
