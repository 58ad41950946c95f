/*
 * Mixes a whitespace stripper, composable forwarders to the base stb grid and text styles, and
 * Composer-taking functions that run a base composable through runComposable. The grid wrapper
 * adapts a card lambda typed for T to the base grid's untyped one. isPortrait pulls a value out of
 * a composition run by capturing it in a local.
 */
package coil.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextCaption2Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold

/** App functions the shipped build merged into one host. */
object _FileSystems {
    /**
     * Removes every character for which isWhitespace is true, inner ones included, not just
     * trimming the ends. For example, " a b\n" gives "ab" and an empty string stays empty.
     */
    fun removeWhitespaces(text: String): String = text.filterNot { it.isWhitespace() }

    /**
     * A stb list screen with a title over its paged grid, for cards of one item type [T]: the
     * grid's cards come as [T], and keys it does not take go to [onExternalKeyEvents].
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun <T : com.tordanor.android.base_core.domain.BaseNameEntity> StbBaseVerticalGridNoCard(
        source: com.tordanor.android.base_core.paging.PagingSource<*>,
        selectedSubId: Int,
        headerName: String,
        stub: T,
        listState: androidx.compose.foundation.lazy.grid.LazyGridState,
        contentCard: @Composable (T, Modifier, androidx.compose.foundation.interaction.MutableInteractionSource, androidx.compose.ui.focus.FocusRequester, @Composable () -> Unit, Int) -> Unit,
        cardWidth: androidx.compose.ui.unit.Dp,
        totalCardHeight: androidx.compose.ui.unit.Dp,
        additionalHeaderContent: (@Composable (Any?, Any?) -> Unit)?,
        screenStateListener: com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener,
        modifier: Modifier,
        onExternalKeyEvents: (androidx.compose.ui.input.key.KeyEvent) -> Boolean,
        itemsPerLine: Int,
        isBundleBtnEnable: Boolean,
        isForceEnable: Boolean,
        bundleItem: com.tordanor.android.base_core.domain.bundles.BundleItem?,
        verticalSpaceBetweenCards: androidx.compose.ui.unit.Dp,
    ) = com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseVerticalGridNoCard(
        source, selectedSubId, headerName, stub, listState,
        { item, itemModifier, interaction, requester, provider, index -> contentCard(item as T, itemModifier, interaction, requester, provider, index) },
        cardWidth, totalCardHeight, additionalHeaderContent, screenStateListener, modifier,
        { onExternalKeyEvents(it) }, itemsPerLine, isBundleBtnEnable, isForceEnable, bundleItem, verticalSpaceBetweenCards,
    )

    /** Whether the screen is taller than wide, read in the caller's composition. */
    fun isPortrait(composer: Composer): State<Boolean> {
        // Set only inside the block. This relies on runComposable running the block before it
        // returns; otherwise result stays null and the !! below throws NullPointerException.
        var result: State<Boolean>? = null
        runComposable(composer) { result = com.tordanor.android.base_ui.compose.common.isPortrait() }
        return result!!
    }

    /**
     * The seven-argument call with a trailing null cannot match this six-parameter member, so it
     * resolves to the imported base StbTextTitle1Bold rather than recursing.
     */
    @Composable
    fun StbTextTitle1Bold(
        text: String,
        color: Color? = null,
        modifier: Modifier = Modifier,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Ellipsis,
    ) = StbTextTitle1Bold(text, color, modifier, textAlign, maxLines, overflow, null)

    /**
     * This three-argument call resolves to the six-parameter member above, because members of the
     * enclosing object are chosen before imports and the remaining parameters have defaults. That
     * member then supplies null alignment, unlimited lines and Ellipsis before calling the base
     * function.
     */
    @Composable
    fun StbTextTitle1Bold_R7mKsgU(text: String, color: Color? = null, modifier: Modifier = Modifier) =
        StbTextTitle1Bold(text, color, modifier)

    /**
     * No member here is named StbTextTitle3Bold. Explicit imports take precedence over the
     * same-named function of this package, so this calls the base function with its own defaults.
     */
    @Composable
    fun StbTextTitle3Bold_GcMggTA(text: String, color: Color? = null, modifier: Modifier = Modifier) =
        StbTextTitle3Bold(text, color, modifier)

    /**
     * Calls the imported base StbTextBody1Regular directly; no member of this object has that
     * name.
     */
    @Composable
    fun StbTextBody1Regular_R7mKsgU(text: String, color: Color? = null, modifier: Modifier = Modifier) =
        StbTextBody1Regular(text, color, modifier)

    /**
     * textColor is passed as the base function's second (colour) argument.
     */
    @Composable
    fun StbTextCaption2Regular_ETMM_hk(text: String, textColor: Color? = null, modifier: Modifier = Modifier) =
        StbTextCaption2Regular(text, textColor, modifier)

    /** MobileBundleCard in Composer-level form: (bundle, index in its row, composer, changed). */
    fun MobileBundleCard(
        item: com.tordanor.android.base_core.domain.bundles.BundleItem,
        index: Int,
        composer: Composer,
        changed: Int,
    ) = runComposable(composer) {
        com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBundleCard(item, index)
    }
}
