/*
 * Draws a banner row and, beneath it, an optional top-bar logo, as a composable body invoked with
 * a Composer. It turns the row's items into a ListDto and sizes the banners from the poster size
 * plus a 24dp dimension. It reads the row's list state once to get the starting banner position.
 * The logo URL comes from the TopAppBarController provided through LocalTopBarController, wrapped
 * in a remembered derived state, and the logo is drawn only while that URL is non-null. Each
 * startReplaceGroup must be closed by its endReplaceGroup before the next group begins.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.util._Calls
import coil.util._FileSystems
import coil.util._Logs
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.RowsCreationData
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.TopAppBarController
import com.tordanor.android.base_ui.compose.mobile.components.getPosterSize
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import kotlin.reflect.KFunction

/**
 * Holds everything the banner needs, so the row source can remember one instance and run it later;
 * bannerType must be a CustomSourceType.CustomBannerType or the cast below throws
 * ClassCastException.
 */
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
internal class MobileMainScreenBannerRowContent(
    private val creationItem: RowsCreationData,
    private val autoScrollInterval: Long,
    private val isAutoScrollEnable: Boolean,
    private val onMainActionFunc: KFunction<Unit>,
    private val movieOnAction: KFunction<Unit>,
    private val tvShowOnAction: KFunction<Unit>,
    private val tvOnAction: KFunction<Unit>,
    private val bannerType: SourceDataType,
) : (Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Nothing to recompose when the inputs are unchanged
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        _FileSystems.isPortrait(composer)
        with(creationItem) {
            val bannerListItems = ListDto(content.items)
            // Banner height adds value24dp to the poster height, while the width is the poster
            // width unchanged; e.g. a 160 x 240 poster gives a banner 160dp wide and 264dp tall.
            val itemSize = getPosterSize(composer)

            // The start position is taken once and kept across recompositions
            composer.startReplaceGroup(472431331)
            // Remembered on first composition only, so later scrolls of state do not change
            // bannerScrollPosition and the banner keeps the index it started from.
            var rememberedPosition = composer.rememberedValue()
            if (rememberedPosition === Composer.Empty) {
                rememberedPosition = state.firstVisibleItemIndex
                composer.updateRememberedValue(rememberedPosition)
            }
            val bannerScrollPosition = rememberedPosition as Int
            composer.endReplaceGroup()

            MobileMainScreenBanners(
                bannerHeight = itemSize.height.dp + _Calls.getAppDimens(composer).value24dp,
                bannerWidth = itemSize.width.dp,
                itemsList = bannerListItems,
                autoScrollInterval = autoScrollInterval,
                isAutoScrollEnable = isAutoScrollEnable,
                currentSelectedBannerPosition = bannerScrollPosition,
                onMainActionFunc = onMainActionFunc,
                navigationState = NavigationItems.HOME,
                movieOnAction = movieOnAction,
                tvShowOnAction = tvShowOnAction,
                tvOnAction = tvOnAction,
                sourceDataCustomType = bannerType as CustomSourceType.CustomBannerType,
                composer = composer,
            )

            val appTopBarController: TopAppBarController = composer.consume(LocalTopBarController)
            composer.startReplaceGroup(472465644)
            var rememberedLogo = composer.rememberedValue()
            if (rememberedLogo === Composer.Empty) {
                // derivedStateOf re-evaluates getCompanyLogo only when snapshot state it reads
                // changes, and the remembered state keeps the controller captured on first
                // composition.
                rememberedLogo = derivedStateOf { appTopBarController.getCompanyLogo() }
                composer.updateRememberedValue(rememberedLogo)
            }
            val logoUrl = rememberedLogo as State<String?>
            composer.endReplaceGroup()
            // No logo is drawn while the URL is null; the elvis fallback to an empty string only
            // satisfies the type after the null check.
            if (logoUrl.value != null) {
                val customLogoDto = LogoUrlDto(logoUrl.value ?: "")
                _Logs.CustomTopBarComponentLogo(
                    modifier = Modifier
                        .padding(
                            start = _Calls.getAppDimens(composer).value16dp,
                            top = _Calls.getAppDimens(composer).value8dp
                        )
                        .height(_Calls.getAppDimens(composer).value32dp),
                    logoUrlDto = customLogoDto,
                    composer = composer
                )
            }

        }
    }
}
