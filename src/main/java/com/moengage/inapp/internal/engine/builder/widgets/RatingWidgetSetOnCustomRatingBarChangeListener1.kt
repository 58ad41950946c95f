/*
 * Supplies a RatingWidget log message lazily: invoke() returns a string prefixed with the widget's
 * tag, with classId choosing the text.
 */
package com.moengage.inapp.internal.engine.builder.widgets

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class RatingWidgetSetOnCustomRatingBarChangeListener1(
    val widget: RatingWidget,
    val classId: Int
) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        // Cases 0 and 3 differ only by a leading space; 4 or any other value gives the completed
        // message.
        return when (classId) {
            0 -> "${widget.tag} setOnCustomRatingBarChangeListener() : "
            1 -> "${widget.tag} setOnCustomRatingBarChangeListener() onRatingChanged() : rating change action is null."
            2 -> "${widget.tag} addAction() : Activity is null, Returning"
            3 -> " ${widget.tag} setOnCustomRatingBarChangeListener() : "
            else -> "${widget.tag} setOnCustomRatingBarChangeListener() : completed"
        }
    }
}
