/*
 * Shows a LogoUrlDto's image through Coil, with a caller's placeholder over it until it loads.
 * Each public component is a preset of the private CoilImage, which builds one ImageRequest per
 * source and tracks the painter's state. That state decides whether the success-only modifier is
 * applied and whether the placeholder or the error drawable is drawn. Two variants choose what to
 * load before calling it: one swaps the source through a URL state set by a launched effect, the
 * other waits for scrolling to stop.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import kotlinx.coroutines.delay

// The app's image components. Each shows the image of a LogoUrlDto; while it loads, or when it
// fails, the caller's placeholder (if any) is shown in its place.

/** FilterQuality from the Int it is passed as in Composer-level calls. */
fun filterQualityOf(value: Int): FilterQuality = when (value) {
    // Any other value maps to Low, including 1, so an out-of-range 7 or -1 gives Low rather than
    // failing.
    0 -> FilterQuality.None
    2 -> FilterQuality.Medium
    3 -> FilterQuality.High
    else -> FilterQuality.Low
}

/**
 * Shared body of every component here. A single state, fed by Coil's onState, drives both the
 * success-only modifier and which overlay, if any, is drawn above the image.
 */
@Composable
private fun CoilImage(
    modifier: Modifier,
    dto: LogoUrlDto?,
    contentScale: ContentScale,
    colorFilter: ColorFilter?,
    placeholder: (@Composable () -> Unit)?,
    isNeedUseMaxSize: Boolean,
    isCrossFadeEnable: Boolean,
    modForSuccess: Modifier,
    filterQuality: FilterQuality,
    originalSize: Boolean,
    errorDrawableId: Int? = null,
) {
    val context = LocalContext.current
    // The state is keyed on dto, so a new source starts again at Empty and shows the placeholder
    // instead of keeping the last Success.
    var state by remember(dto) { mutableStateOf<AsyncImagePainter.State>(AsyncImagePainter.State.Empty) }
    // The request is rebuilt only when one of these three keys changes. With originalSize,
    // Size.ORIGINAL loads the image at its own pixel size; otherwise Coil sizes it from the
    // layout.
    val request = remember(dto, isCrossFadeEnable, originalSize) {
        ImageRequest.Builder(context)
            .data(dto?.data)
            .crossfade(isCrossFadeEnable)
            .apply { if (originalSize) size(Size.ORIGINAL) }
            .build()
    }
    Box(modifier, contentAlignment = Alignment.Center) {
        // The error Image uses the same modifier, so it takes the place and size the loaded image
        // would have had.
        val imageModifier = if (isNeedUseMaxSize) Modifier.fillMaxSize() else Modifier
        // modForSuccess is applied only once the state is Success. For example, the cross-fade
        // variant passes its gradient here, so the gradient never darkens an empty box.
        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = if (state is AsyncImagePainter.State.Success) imageModifier.then(modForSuccess) else imageModifier,
            contentScale = contentScale,
            colorFilter = colorFilter,
            filterQuality = filterQuality,
            onState = { state = it },
        )
        // The error drawable wins over the placeholder. An Error with no errorDrawableId falls to
        // the next branch, because Error is not Success.
        if (state is AsyncImagePainter.State.Error && errorDrawableId != null) {
            Image(painterResource(errorDrawableId), null, imageModifier, contentScale = contentScale)
        } else if (state !is AsyncImagePainter.State.Success) {
            // This is drawn after AsyncImage, so it sits on top of it, centred, during Empty,
            // Loading and Error.
            placeholder?.invoke()
        }
    }
}

/**
 * Has no placeholder, always fills the size, loads at layout size and has no success modifier.
 */
@Composable
fun ImageCoilComponent(
    modifier: Modifier = Modifier,
    dto: LogoUrlDto?,
    contentScale: ContentScale = ContentScale.Crop,
    colorFilter: ColorFilter? = null,
    isCrossFadeEnable: Boolean = true,
    filterQuality: FilterQuality = DrawScope.DefaultFilterQuality,
) = CoilImage(modifier, dto, contentScale, colorFilter, null, true, isCrossFadeEnable, Modifier, filterQuality, false)

/** Loads the image at its own size rather than the view's. */
@Composable
fun ImageCoilComponentNoOptimizing(
    modifier: Modifier = Modifier,
    imageDto: LogoUrlDto?,
    contentScale: ContentScale = ContentScale.Crop,
    colorFilter: ColorFilter? = null,
    stubContent: (@Composable () -> Unit)? = null,
    isNeedUseMaxSize: Boolean = true,
    isCrossFadeEnable: Boolean = true,
    modForSuccess: Modifier = Modifier,
    filterQuality: FilterQuality = DrawScope.DefaultFilterQuality,
) = CoilImage(modifier, imageDto, contentScale, colorFilter, stubContent, isNeedUseMaxSize, isCrossFadeEnable, modForSuccess, filterQuality, true)

/**
 * Cross-fade is off and the image loads at its original size.
 */
@Composable
fun ImageCoilComponentNoOptimizingNew(
    modifier: Modifier = Modifier,
    colorFilter: ColorFilter? = null,
    contentScale: ContentScale = ContentScale.Crop,
    imageDto: LogoUrlDto?,
    stubContent: (@Composable () -> Unit)? = null,
    isNeedUseMaxSize: Boolean = true,
) = CoilImage(modifier, imageDto, contentScale, colorFilter, stubContent, isNeedUseMaxSize, false, Modifier, DrawScope.DefaultFilterQuality, true)

/**
 * Cross-fades from the previous image to the next when the URL changes, optionally with a dark
 * overlay at the bottom; a failed load shows [errorDrawableId].
 */
@Composable
fun ImageCoilComponentWithCustomCrossFadeNew(
    modifier: Modifier = Modifier,
    logoUrl: LogoUrlDto?,
    scaleType: ContentScale = ContentScale.Crop,
    colorFilter: ColorFilter? = null,
    isNeedUseMaxSize: Boolean = true,
    isNeedOverlay: Boolean = false,
    errorDrawableId: Int? = null,
) {
    // The state is remembered without a key, so a changed logoUrl keeps the last URL here until
    // the effect writes a new one.
    val urlState = remember { mutableStateOf<String?>(null) }
    // Keyed on logoUrl, so a new value cancels the previous run and starts another.
    LaunchedEffect(logoUrl) { ImageCoilComponentWithCustomCrossFadeNewEffect(logoUrl, urlState).run() }
    // This is passed as modForSuccess. The content is drawn first and the gradient over it, from
    // transparent at the top to 80% black at the bottom.
    val overlay = if (isNeedOverlay) {
        Modifier.drawWithContent {
            drawContent()
            drawRect(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f))))
        }
    } else Modifier
    // A URL held in urlState wins. Otherwise logoUrl is used only when it has no URL, that is a
    // drawable or a resource. A dto that does have a URL gives null until the effect sets the
    // state.
    val dto = urlState.value?.let { LogoUrlDto(it) } ?: logoUrl?.takeIf { it.logoUrl == null }
    CoilImage(modifier, dto, scaleType, colorFilter, null, isNeedUseMaxSize, true, overlay, DrawScope.DefaultFilterQuality, false, errorDrawableId)
}

/** While the list scrolls the image is not requested; it loads once scrolling stops. */
@Composable
fun ImageCoilComponentScrollDepends(
    modifier: Modifier = Modifier,
    logoUrl: LogoUrlDto?,
    scaleType: ContentScale = ContentScale.Crop,
    colorFilter: ColorFilter? = null,
    externalPlaceHolder: (@Composable () -> Unit)? = null,
    isNeedUseMaxSize: Boolean = true,
    modForSuccess: Modifier = Modifier,
    isScrollingActive: () -> Boolean = { false },
) {
    // The flag is reset for each new logoUrl, so a new image waits for scrolling again.
    var requested by remember(logoUrl) { mutableStateOf(false) }
    if (!requested) {
        // isScrollingActive is read inside the effect, so its changes restart nothing; instead it
        // is polled every 100 ms. If it is false at the start, the flag is set on the first run,
        // after one frame of placeholder.
        LaunchedEffect(logoUrl) {
            while (isScrollingActive()) delay(100)
            requested = true
        }
        // The placeholder sits in a Box with the same modifier, so the slot keeps its size before
        // loading.
        Box(modifier) { externalPlaceHolder?.invoke() }
    } else {
        // Once requested, the image stays requested for this logoUrl even if scrolling resumes.
        CoilImage(modifier, logoUrl, scaleType, colorFilter, externalPlaceHolder, isNeedUseMaxSize, true, modForSuccess, DrawScope.DefaultFilterQuality, false)
    }
}
