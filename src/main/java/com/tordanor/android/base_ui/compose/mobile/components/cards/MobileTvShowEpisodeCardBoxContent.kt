/*
 * Draws the inside of an episode card box: a cropped logo image sized to the box, a payment-state
 * badge at the top-left and a progress indicator along the bottom. The class is a function of the
 * box scope, the composer and a change mask, so it can be passed where box content is expected,
 * while the card's data comes from its constructor fields. The box's maximum height and width are
 * converted to pixels first and fed to the URL builder, whose result is cached. The image, the
 * badge and the indicator are then emitted in that order, so the later ones draw over the image.
 */
package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.cache
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale

import coil.util._Calls

import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.mobile.components.MobileCardProgressIndicator
import com.tordanor.android.base_ui.compose.mobile.components.MobilePaymentState
import com.tordanor.android.base_ui.compose.mobile.components.bottomCardOverlay
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

class MobileTvShowEpisodeCardBoxContent(
    private val withClip: Boolean,
    private val externalPlaceHolder: @Composable (() -> Unit)?,
    private val purchaseInfo: PurchaseInfo?,
    private val isFree: Boolean,
    private val length: String?,
    private val position: Long?,
    private val isWatched: Boolean,
    private val logoUrl: String?,
) :
    Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    override fun invoke(
        boxWithConstraints: BoxWithConstraintsScope,
        composer: Composer,
        i: Int,
    ) {
        // If the caller's mask does not already record the scope's state, the composer is asked
        // whether the scope changed and the answer is added to the mask; otherwise the mask is
        // used as passed.
        val dirty = if ((i and 0xe) == 0) {
            i or (if (composer.changed(boxWithConstraints)) 4 else 2)
        } else {
            i
        }

        // Nothing changed and recomposition may be skipped
        if ((dirty and 0x5b) == 18 && composer.skipping) {
            // Skipping keeps the previous output for the whole group, so none of the image, badge
            // or indicator code runs.
            composer.skipToGroupEnd()
        } else {
            // The box constraints are in dp and the URL builder needs pixel sizes, so both
            // dimensions are converted here.
            val height = _Calls.getAppDimens(composer).getPxByDpDensity(
                boxWithConstraints.maxHeight,
                composer
            )

            val width = _Calls.getAppDimens(composer).getPxByDpDensity(
                boxWithConstraints.maxWidth,
                composer
            )

            // The replace group gives the cached URL its own slot in the composition.
            composer.startReplaceGroup(-1624447576)
            // The sized URL is kept across recompositions until the size or logo URL changes
            val glideUrl = composer.cache(
                composer.changed(height) or composer.changed(width) or composer.changed(logoUrl)
            ) {
                // Both sizes are truncated to Int and passed height first. A null logo URL is
                // passed as an empty string, so the builder always gets a non-null value.
                GlideHelper.formUrlByViewSize(height.toInt(), width.toInt(), logoUrl ?: "")
            }
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1624441583)
            // Both branches fill the whole box; withClip only adds 8dp rounded corners to the
            // image.
            val imageModifier = if (withClip) {
                Modifier
                    .fillMaxSize(1.0f)
                    .clip(shape = RoundedCornerShape(_Calls.getAppDimens(composer).value8dp))
            } else {
                Modifier.fillMaxSize(1.0f)
            }
            composer.endReplaceGroup()

            // The image is cropped to fill its bounds, shows the external placeholder and gets a
            // bottom overlay built from the dark surface colour and the 8dp dimension.
            _Calls.ImageCoilComponentNoOptimizing(
                imageModifier,
                LogoUrlDto(glideUrl),
                ContentScale.Crop,
                null,
                externalPlaceHolder,
                false,
                false,
                Modifier.bottomCardOverlay(
                    _Calls.getAppColors(composer).surface.dark,
                    _Calls.getAppDimens(composer).value8dp
                ),
                0,
                composer,
                1597824,
                296
            )

            // align is only available inside the box scope, so the badge and indicator are placed
            // through it.
            with(boxWithConstraints) {
                // The badge sits at the top-left, pushed down by 12dp, and shows the state given
                // by the purchase info and the free flag.
                MobilePaymentState(
                    Modifier.align(Alignment.TopStart).padding(top = _Calls.getAppDimens(composer).value12dp),
                    purchaseInfo,
                    isFree,
                    composer,
                    0
                )

                // The indicator is pinned bottom-centre with 8dp insets at the start, end and
                // bottom. A null length is passed as an empty string, and the position is passed
                // through unchanged.
                MobileCardProgressIndicator(
                    length ?: "",
                    position,
                    Modifier.align(Alignment.BottomCenter).padding(
                        start = _Calls.getAppDimens(composer).value8dp,
                        end = _Calls.getAppDimens(composer).value8dp,
                        bottom = _Calls.getAppDimens(composer).value8dp
                    ),
                    null,
                    isWatched,
                    true,
                    composer,
                    196608,
                    8
                )
            }
        }
    }
}
