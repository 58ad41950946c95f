/*
 * Connects callers that hold a raw Composer to base UI composables. Each Composer-taking function
 * requires a non-null composer and runs its base call through runComposable on it. It then
 * rebuilds default values from defaultMask, where isDefault(defaultMask, n) reports whether
 * parameter n was left to its default. Defaulted or null modifiers become Modifier, a defaulted
 * scale becomes ContentScale.Crop, and a defaulted colour filter becomes null. Boolean defaults
 * differ by component. The theme getters and StbPartnersExtendedCard are ordinary composables.
 */
package coil.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.qa.QAUtils
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileTvShowEpisodeCard
import com.tordanor.android.base_ui.compose.common.AppColors
import com.tordanor.android.base_ui.compose.common.AppDimens
import com.tordanor.android.base_ui.compose.common.LocalAppColors
import com.tordanor.android.base_ui.compose.common.LocalAppDimens
import com.tordanor.android.base_ui.compose.common.composableOf
import com.tordanor.android.base_ui.compose.common.getAppColors
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.isDefault
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.stb.StbSeeAllCardHorizontal
import com.tordanor.android.base_ui.compose.stb.StbSeeAllCardVertical
import com.tordanor.android.base_ui.compose.stb.dpSizeOf
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizingNew
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentScrollDepends
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentWithCustomCrossFadeNew
import com.tordanor.android.base_ui.compose.stb.coil.ImageGlideComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.stb.coil.filterQualityOf

/**
 * App functions the shipped build merged into one host. The Composer-level forms take the caller's
 * composer, its $changed flags and the mask of parameters left to their defaults; they run the
 * composable of the same name in the caller's composition.
 */
object _Calls {
    /**
     * Reads LocalAppDimens at the call site, the same value AppTheme.appDimens gives.
     */
    @Composable
    @ReadOnlyComposable
    fun getAppDimens(): AppDimens = LocalAppDimens.current

    /**
     * For code that has only a Composer. It calls the base getAppDimens extension on that composer
     * instead of reading the local here.
     */
    fun getAppDimens(composer: Composer): AppDimens = composer.getAppDimens()

    /**
     * Reads LocalAppColors at the call site, the same value AppTheme.appColors gives.
     */
    @Composable
    @ReadOnlyComposable
    fun getAppColors(): AppColors = LocalAppColors.current

    /**
     * Composer form that delegates to the base getAppColors extension.
     */
    fun getAppColors(composer: Composer): AppColors = composer.getAppColors()

    /**
     * A partner product's card in a stb grid: the card of [resultCardSize] (the card without the
     * grid's gap, [cardSize] being its place with the gap), its selection part first.
     */
    @Composable
    fun StbPartnersExtendedCard(
        modifier: Modifier,
        item: com.tordanor.android.base_core.domain.partners_product.PartnerProductItem,
        cardSize: androidx.compose.ui.unit.DpSize,
        resultCardSize: androidx.compose.ui.unit.DpSize,
        source: androidx.compose.foundation.interaction.MutableInteractionSource,
        click: () -> Unit,
        specialProvider: @Composable () -> Unit,
    ) {
        // Passes the lower of the two heights. If resultCardSize is taller than cardSize, cardSize
        // is used; otherwise resultCardSize is. For example, cardSize 200dp high with
        // resultCardSize 220dp gives cardSize, while 180dp gives resultCardSize. Only the width
        // that comes with the chosen size is used. The cast checks only that specialProvider is a
        // Function2 at runtime, not its argument types.
        @Suppress("UNCHECKED_CAST")
        com.tordanor.android.base_ui.partners.stb.StbPartnersCard(
            item,
            if (resultCardSize.height > cardSize.height) cardSize else resultCardSize,
            source,
            modifier,
            click,
            specialProvider as Function2<Composer, Int, Unit>,
        )
    }

    /**
     * Slot 1 (logoUrl) is never tested against the mask and always passes through. filterQuality
     * becomes 1 when its slot 5 is flagged, and filterQualityOf then converts the integer.
     * Crossfade is on when passed true or when defaulted. A null composer throws
     * NullPointerException at the !! before anything is shown.
     */
    fun ImageCoilComponent_5jETZwI(
        modifier: Modifier?,
        logoUrl: LogoUrlDto?,
        scaleType: ContentScale?,
        colorFilter: ColorFilter?,
        isCrossFadeEnable: Boolean,
        filterQuality: Int,
        composer: Composer?,
        changed: Int,
        defaultMask: Int,
    ) = runComposable(composer!!) {
        // Example: with only slot 3 set in defaultMask, a non-null colorFilter is dropped to null.
        // A null scaleType with slot 2 unset still becomes Crop through the elvis.
        ImageCoilComponent(
            modifier = modifier.orDefault(defaultMask, 0),
            dto = logoUrl,
            contentScale = scaleType.takeUnless { isDefault(defaultMask, 2) } ?: ContentScale.Crop,
            colorFilter = colorFilter.takeUnless { isDefault(defaultMask, 3) },
            isCrossFadeEnable = isCrossFadeEnable || isDefault(defaultMask, 4),
            filterQuality = filterQualityOf(if (isDefault(defaultMask, 5)) 1 else filterQuality),
        )
    }

    /**
     * Resolves defaults the same way as ImageCoilComponent_5jETZwI, plus three extra slots.
     * externalPlaceHolder (4) becomes stub content through composableOf and is passed as null when
     * defaulted. isNeedUseMaxSize (5) is forced true when defaulted. modForSuccess (7) falls back
     * to Modifier, like modifier does. Slot numbers follow parameter order, so inserting a
     * parameter shifts every later slot.
     */
    fun ImageCoilComponentNoOptimizing_MqR_F_0(
        modifier: Modifier?,
        logoUrl: LogoUrlDto?,
        scaleType: ContentScale?,
        colorFilter: ColorFilter?,
        externalPlaceHolder: Any?,
        isNeedUseMaxSize: Boolean,
        isCrossFadeEnable: Boolean,
        modForSuccess: Modifier?,
        filterQuality: Int,
        composer: Composer?,
        changed: Int,
        defaultMask: Int,
    ) = runComposable(composer!!) {
        ImageCoilComponentNoOptimizing(
            modifier = modifier.orDefault(defaultMask, 0),
            imageDto = logoUrl,
            contentScale = scaleType.takeUnless { isDefault(defaultMask, 2) } ?: ContentScale.Crop,
            colorFilter = colorFilter.takeUnless { isDefault(defaultMask, 3) },
            stubContent = composableOf(externalPlaceHolder.takeUnless { isDefault(defaultMask, 4) }),
            isNeedUseMaxSize = isNeedUseMaxSize || isDefault(defaultMask, 5),
            isCrossFadeEnable = isCrossFadeEnable || isDefault(defaultMask, 6),
            modForSuccess = modForSuccess.orDefault(defaultMask, 7),
            filterQuality = filterQualityOf(if (isDefault(defaultMask, 8)) 1 else filterQuality),
        )
    }

    /**
     * A second name for the same call: every argument goes unchanged to
     * ImageCoilComponentNoOptimizing_MqR_F_0, so both names behave identically.
     */
    fun ImageCoilComponentNoOptimizing(
        modifier: Modifier?,
        logoUrl: LogoUrlDto?,
        scaleType: ContentScale?,
        colorFilter: ColorFilter?,
        externalPlaceHolder: Any?,
        isNeedUseMaxSize: Boolean,
        isCrossFadeEnable: Boolean,
        modForSuccess: Modifier?,
        filterQuality: Int,
        composer: Composer?,
        changed: Int,
        defaultMask: Int,
    ) = ImageCoilComponentNoOptimizing_MqR_F_0(
        modifier, logoUrl, scaleType, colorFilter, externalPlaceHolder, isNeedUseMaxSize,
        isCrossFadeEnable, modForSuccess, filterQuality, composer, changed, defaultMask,
    )

    /**
     * changed, defaultMask and composer come first here, but slot numbers still count from
     * modifier: modifier 0, colorFilter 1, scaleType 2, logoUrl 3 (never tested), placeholder 4,
     * max size 5. Unlike the two forms above, there is no crossfade or filter-quality argument.
     */
    fun ImageCoilComponentNoOptimizingNew(
        changed: Int,
        defaultMask: Int,
        composer: Composer?,
        modifier: Modifier?,
        colorFilter: ColorFilter?,
        scaleType: ContentScale?,
        logoUrl: LogoUrlDto?,
        externalPlaceHolder: Any?,
        isNeedUseMaxSize: Boolean,
    ) = runComposable(composer!!) {
        ImageCoilComponentNoOptimizingNew(
            modifier = modifier.orDefault(defaultMask, 0),
            colorFilter = colorFilter.takeUnless { isDefault(defaultMask, 1) },
            contentScale = scaleType.takeUnless { isDefault(defaultMask, 2) } ?: ContentScale.Crop,
            imageDto = logoUrl,
            stubContent = composableOf(externalPlaceHolder.takeUnless { isDefault(defaultMask, 4) }),
            isNeedUseMaxSize = isNeedUseMaxSize || isDefault(defaultMask, 5),
        )
    }

    /**
     * The two booleans have opposite defaults: isNeedUseMaxSize becomes true when slot 4 is
     * flagged, but isNeedOverlay becomes false when slot 5 is flagged. errorDrawableId becomes
     * null when defaulted or when it is 0, so 0 never reaches the component as an id. For example,
     * 0 with no flag set still gives null.
     */
    fun ImageCoilComponentWithCustomCrossFadeNew(
        modifier: Modifier?,
        logoUrl: LogoUrlDto?,
        scaleType: ContentScale?,
        colorFilter: ColorFilter?,
        isNeedUseMaxSize: Boolean,
        isNeedOverlay: Boolean,
        errorDrawableId: Int,
        composer: Composer?,
        changed: Int,
        defaultMask: Int,
    ) = runComposable(composer!!) {
        ImageCoilComponentWithCustomCrossFadeNew(
            modifier = modifier.orDefault(defaultMask, 0),
            logoUrl = logoUrl,
            scaleType = scaleType.takeUnless { isDefault(defaultMask, 2) } ?: ContentScale.Crop,
            colorFilter = colorFilter.takeUnless { isDefault(defaultMask, 3) },
            isNeedUseMaxSize = isNeedUseMaxSize || isDefault(defaultMask, 4),
            isNeedOverlay = isNeedOverlay && !isDefault(defaultMask, 5),
            errorDrawableId = errorDrawableId.takeUnless { isDefault(defaultMask, 6) || it == 0 },
        )
    }

    /**
     * A null or defaulted isScrollingActive is replaced by a lambda that returns false, so the
     * component always gets a callable. modForSuccess is slot 6 here because no crossfade flag
     * comes before it.
     */
    fun ImageCoilComponentScrollDepends(
        modifier: Modifier?,
        logoUrl: LogoUrlDto?,
        scaleType: ContentScale?,
        colorFilter: ColorFilter?,
        externalPlaceHolder: Any?,
        isNeedUseMaxSize: Boolean,
        modForSuccess: Modifier?,
        isScrollingActive: (() -> Boolean)?,
        composer: Composer?,
        changed: Int,
        defaultMask: Int,
    ) = runComposable(composer!!) {
        ImageCoilComponentScrollDepends(
            modifier = modifier.orDefault(defaultMask, 0),
            logoUrl = logoUrl,
            scaleType = scaleType.takeUnless { isDefault(defaultMask, 2) } ?: ContentScale.Crop,
            colorFilter = colorFilter.takeUnless { isDefault(defaultMask, 3) },
            externalPlaceHolder = composableOf(externalPlaceHolder.takeUnless { isDefault(defaultMask, 4) }),
            isNeedUseMaxSize = isNeedUseMaxSize || isDefault(defaultMask, 5),
            modForSuccess = modForSuccess.orDefault(defaultMask, 6),
            isScrollingActive = isScrollingActive.takeUnless { isDefault(defaultMask, 7) } ?: { false },
        )
    }

    /** A line for the QA remote log. */
    fun sendLogsToServer(body: String?) = QAUtils.sendLogsToServer(body)

    /**
     * Uses the same argument order and slot numbers as ImageCoilComponentNoOptimizingNew but draws
     * through ImageGlideComponentNoOptimizing. logoUrl is passed as its resourceString argument.
     */
    fun ImageGlideComponentNoOptimizing(
        changed: Int,
        defaultMask: Int,
        composer: Composer?,
        modifier: Modifier?,
        colorFilter: ColorFilter?,
        scaleType: ContentScale?,
        logoUrl: LogoUrlDto?,
        externalPlaceHolder: Any?,
        isNeedUseMaxSize: Boolean,
    ) = runComposable(composer!!) {
        ImageGlideComponentNoOptimizing(
            modifier = modifier.orDefault(defaultMask, 0),
            colorFilter = colorFilter.takeUnless { isDefault(defaultMask, 1) },
            scaleType = scaleType.takeUnless { isDefault(defaultMask, 2) } ?: ContentScale.Crop,
            resourceString = logoUrl,
            stubContent = composableOf(externalPlaceHolder.takeUnless { isDefault(defaultMask, 4) }),
            isNeedUseMaxSize = isNeedUseMaxSize || isDefault(defaultMask, 5),
        )
    }

    /**
     * size arrives as a Long, and dpSizeOf turns it into the DpSize the card takes. Only the
     * modifier has a mask slot (0), so the size is always used as given.
     */
    fun StbSeeAllCardVertical_eVKgIn8(modifier: Modifier?, size: Long, composer: Composer, changed: Int, defaultMask: Int) =
        runComposable(composer) { StbSeeAllCardVertical(modifier.orDefault(defaultMask, 0), dpSizeOf(size)) }

    /**
     * Same as the vertical form, for the horizontal see-all card.
     */
    fun StbSeeAllCardHorizontal_eVKgIn8(modifier: Modifier?, size: Long, composer: Composer, changed: Int, defaultMask: Int) =
        runComposable(composer) { StbSeeAllCardHorizontal(modifier.orDefault(defaultMask, 0), dpSizeOf(size)) }

    /**
     * There is no mask here: every value is passed as given, except that a null modifier becomes
     * Modifier. logoUrl, length and position may be null and reach the card as null.
     */
    fun MobileTvShowEpisodeCard(
        logoUrl: String?,
        purchaseInfo: PurchaseInfo?,
        isFree: Boolean,
        modifier: Modifier?,
        length: String?,
        position: Long?,
        withClip: Boolean,
        isWatched: Boolean,
        composer: Composer,
        changed: Int,
    ) = runComposable(composer) {
        MobileTvShowEpisodeCard(logoUrl, purchaseInfo, isFree, modifier ?: Modifier, length, position, withClip, isWatched)
    }

    /**
     * Shared by the bridges above. It returns Modifier when the value is null or its slot is
     * flagged, so a non-null modifier is still dropped when its flag is set.
     */
    private fun Modifier?.orDefault(defaultMask: Int, index: Int): Modifier =
        if (this == null || isDefault(defaultMask, index)) Modifier else this

    /**
     * Forwards everything straight to StbPartnersCard. Unlike StbPartnersExtendedCard, it picks no
     * size, and specialProvider already has the Function2<Composer, Int, Unit> type, so no cast is
     * needed.
     */
    fun StbPartnersCard_coD9juw(
        item: com.tordanor.android.base_core.domain.partners_product.PartnerProductItem,
        cardSize: androidx.compose.ui.unit.DpSize,
        source: androidx.compose.foundation.interaction.MutableInteractionSource,
        modifier: Modifier,
        click: () -> Unit,
        specialProvider: Function2<Composer, Int, Unit>,
        composer: Composer,
        changed: Int,
    ) = runComposable(composer) {
        com.tordanor.android.base_ui.partners.stb.StbPartnersCard(item, cardSize, source, modifier, click, specialProvider)
    }
}
