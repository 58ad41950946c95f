/*
 * Builds the view for an in-app rating widget from its style, then sizes and decorates it before
 * returning it. create() picks one of two bar kinds by the viewType given at construction. Both
 * kinds then share one path for layout size, gravity, margins, border and background. Context,
 * device dimensions, density scale, payload and logger all come from the WidgetBuilderMeta passed
 * to the base class, and accountMeta is cast back to that type at each use.
 */
package com.moengage.inapp.internal.engine.builder.widgets

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import coil.util._Calls
import com.moengage.core.internal.model.ViewDimension
import com.moengage.core.model.BaseData
import com.moengage.inapp.internal.engine.applyBackgroundToView
import com.moengage.inapp.internal.engine.getBorder
import com.moengage.inapp.internal.engine.getColor
import com.moengage.inapp.internal.engine.setLayoutGravity
import com.moengage.inapp.internal.model.InAppWidget
import com.moengage.inapp.internal.model.WidgetBuilderMeta
import com.moengage.inapp.internal.model.customrating.CustomRatingComponent
import com.moengage.inapp.internal.model.enums.Orientation
import com.moengage.inapp.internal.model.enums.RatingType
import com.moengage.inapp.internal.model.enums.ViewType
import com.moengage.inapp.internal.model.style.BaseRatingStyle
import com.moengage.inapp.internal.model.style.CustomRatingStyle
import com.moengage.inapp.internal.model.style.RatingStyle
import com.moengage.inapp.internal.widgets.ratingbar.BaseRatingBar
import com.moengage.inapp.internal.widgets.ratingbar.MoECustomRatingBar
import com.moengage.inapp.internal.widgets.ratingbar.MoERatingBar

class RatingWidget(
    widgetBuilderMeta: WidgetBuilderMeta,
    val viewType: ViewType,
    val inAppView: View
) : BaseData(widgetBuilderMeta) {

    /**
     * Prefix of every log message here, also read by the message classes for this widget.
     */
    val tag = "InApp_8.7.1_RatingWidget"

    /**
     * toExclude is read only for NON_INTRUSIVE templates, where its width is taken off the bar's
     * width; parentOrientation only feeds layout gravity.
     */
    fun create(
        widget: InAppWidget,
        parentOrientation: Orientation,
        toExclude: ViewDimension
    ): View {
        (accountMeta as WidgetBuilderMeta).sdkInstance.logger.log {
            "$tag create() : will create a baseRatingBar"
        }
        val baseRatingBar: BaseRatingBar
        val component = widget.component
        val ratingStyle: BaseRatingStyle
        val viewDimension: ViewDimension
        // RATING gives the stock bar tinted with the style colour. Any other viewType gives the
        // icon-based custom bar, so its component must be a CustomRatingComponent with a
        // CustomRatingStyle, or the casts throw ClassCastException.
        if (viewType == ViewType.RATING) {
            val moERatingBar = MoERatingBar((accountMeta as WidgetBuilderMeta).context)
            baseRatingBar = moERatingBar
            val style = component.style as RatingStyle
            ratingStyle = style
            baseRatingBar.numStars = ratingStyle.numberOfRatings
            // Half steps allow values such as 3.5; otherwise ratings move in whole units.
            if (style.isHalfStepAllowed) {
                baseRatingBar.stepSize = 0.5f
            } else {
                baseRatingBar.stepSize = 1.0f
            }
            moERatingBar.color = getColor(style.color)
            // Width comes from a percentage of the device dimensions. Height is the style's
            // realHeight scaled by density and truncated, e.g. 40 × 2.75 = 110 pixels.
            val width = _Calls.getViewDimensionsFromPercentage(
                (accountMeta as WidgetBuilderMeta).viewCreationMeta.deviceDimensions,
                ratingStyle
            ).width
            var height: Int = (ratingStyle.realHeight * (accountMeta as WidgetBuilderMeta).densityScale).toInt()
            viewDimension = ViewDimension(width, height)
        } else {
            val moECustomRatingBar = MoECustomRatingBar(
                (accountMeta as WidgetBuilderMeta).context,
                RatingType.STAR
            )
            baseRatingBar = moECustomRatingBar
            ratingStyle = component.style as CustomRatingStyle
            baseRatingBar.numStars = ratingStyle.numberOfRatings
            // The custom bar steps in whole units, with no half-step option.
            baseRatingBar.stepSize = 1.0f
            moECustomRatingBar.setRatingIcons((component as CustomRatingComponent).ratingIcons)
            val width = _Calls.getViewDimensionsFromPercentage(
                (accountMeta as WidgetBuilderMeta).viewCreationMeta.deviceDimensions,
                ratingStyle
            ).width
            var height: Int = (ratingStyle.realHeight * (accountMeta as WidgetBuilderMeta).densityScale).toInt()
            viewDimension = ViewDimension(width, height)
            (accountMeta as WidgetBuilderMeta).sdkInstance.logger.log {
                "$tag setOnCustomRatingBarChangeListener() : "
            }
            // The listener only logs the new rating and the widget; it triggers no action.
            baseRatingBar.setOnRatingBarChangeListener { _, rating, _ ->
                (accountMeta as WidgetBuilderMeta).sdkInstance.logger.log {
                    "$tag setOnCustomRatingBarChangeListener() : Rating value: $rating, widget: $widget"
                }
            }
            (accountMeta as WidgetBuilderMeta).sdkInstance.logger.log {
                "$tag setOnCustomRatingBarChangeListener() : completed"
            }
        }
        baseRatingBar.setIsIndicator(false)
        // Only width shrinks here, e.g. a 300 px bar with a toExclude width of 48 becomes 252;
        // height is kept.
        if ((accountMeta as WidgetBuilderMeta).payload.templateType == "NON_INTRUSIVE") {
            viewDimension.width = (viewDimension.width - toExclude.width)
        }
        (accountMeta as WidgetBuilderMeta).sdkInstance.logger.log {
            "$tag create() : Final Dimensions: $viewDimension"
        }
        val layoutParams = LinearLayout.LayoutParams(
            viewDimension.width,
            viewDimension.height
        )
        // Gravity depends on the parent's orientation and the style, and is set on these params
        // before they are attached to the bar.
        setLayoutGravity(layoutParams, parentOrientation, ratingStyle)
        // Style margins are converted against the device dimensions before they are set on the
        // params.
        val randomMargin = _Calls.transformMargin(
            (accountMeta as WidgetBuilderMeta).viewCreationMeta.deviceDimensions,
            ratingStyle.margin
        )
        layoutParams.setMargins(
            randomMargin.left,
            randomMargin.top,
            randomMargin.right,
            randomMargin.bottom
        )
        baseRatingBar.setLayoutParams(layoutParams)
        // A new drawable always becomes the background. The border is drawn into it only when the
        // style has one, so a borderless style still gets this plain drawable.
        val gradientDrawable = GradientDrawable()
        ratingStyle.border?.let {
            getBorder(
                it,
                gradientDrawable,
                (accountMeta as WidgetBuilderMeta).densityScale
            )
        }
        baseRatingBar.applyBackgroundToView(gradientDrawable)
        (accountMeta as WidgetBuilderMeta).sdkInstance.logger.log {
            "$tag create() : will return baseRatingBar"
        }
        return baseRatingBar
    }
}
