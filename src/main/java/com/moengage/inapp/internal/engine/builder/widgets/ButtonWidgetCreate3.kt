/*
 * Supplies a log message lazily: invoke() builds a string about a TextWidget's dimensions, and
 * classId picks the label.
 */
package com.moengage.inapp.internal.engine.builder.widgets

import com.moengage.core.internal.model.ViewDimension
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ButtonWidgetCreate3(
    val widget: TextWidget,
    val campaignDimension: ViewDimension,
    val classId: Int
) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        // classId 0 labels the value as campaign dimensions, 1 as calculated, and any other value
        // as final dimensions.
        return when (classId) {
            0 -> " ${widget.tag} create() : Campaign Dimension: ${campaignDimension}"
            1 -> " ${widget.tag} create() : Calculated Dimensions: ${campaignDimension}"
            else -> " ${widget.tag} create() : Final Dimensions: ${campaignDimension}"
        }
    }
}
