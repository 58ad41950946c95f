/*
 * Supplies a createTextView() log message lazily for a TextWidget, with classId choosing the
 * label.
 */
package com.moengage.inapp.internal.engine.builder.widgets

import com.moengage.core.internal.model.ViewDimension
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class TextWidgetCreate2(
    val widget: TextWidget,
    val campaignDimension: ViewDimension,
    val classId: Int
) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        // Case 1 prints the campaignDimension field under the toExclude label; 2 or any other
        // value labels it final.
        return when (classId) {
            0 -> "${widget.tag} createTextView() : Campaign Dimension: $campaignDimension"
            1 -> "${widget.tag} createTextView() : toExclude: $campaignDimension"
            else -> "${widget.tag} createTextView() : Final Dimensions: $campaignDimension"
        }
    }
}
