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
    fun removeWhitespaces(text: String): String = text.filterNot { it.isWhitespace() }

    /** Whether the screen is taller than wide, read in the caller's composition. */
    fun isPortrait(composer: Composer): State<Boolean> {
        var result: State<Boolean>? = null
        runComposable(composer) { result = com.tordanor.android.base_ui.compose.common.isPortrait() }
        return result!!
    }

    @Composable
    fun StbTextTitle1Bold(
        text: String,
        color: Color? = null,
        modifier: Modifier = Modifier,
        textAlign: TextAlign? = null,
        maxLines: Int = Int.MAX_VALUE,
        overflow: TextOverflow = TextOverflow.Ellipsis,
    ) = StbTextTitle1Bold(text, color, modifier, textAlign, maxLines, overflow, null)

    @Composable
    fun StbTextTitle1Bold_R7mKsgU(text: String, color: Color? = null, modifier: Modifier = Modifier) =
        StbTextTitle1Bold(text, color, modifier)

    @Composable
    fun StbTextTitle3Bold_GcMggTA(text: String, color: Color? = null, modifier: Modifier = Modifier) =
        StbTextTitle3Bold(text, color, modifier)

    @Composable
    fun StbTextBody1Regular_R7mKsgU(text: String, color: Color? = null, modifier: Modifier = Modifier) =
        StbTextBody1Regular(text, color, modifier)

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
