package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

/**
 * The controls' gradient drawing (a merged draw lambda; [classId] 1, the one the app's files build,
 * paints the content first and the gradient over it).
 */
class GradientOverContent(private val brush: Brush, private val classId: Int) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        scope.drawRect(brush)
    }
}
