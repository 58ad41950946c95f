package coil.util

import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import com.tordanor.android.base_core.domain.ConnectionType
import com.tordanor.android.base_ui.compose.common.isDefault
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.stb.StbLiveIndicator

/** App functions the shipped build merged into one host. */
object _Contexts {
    /** How an item is sold: by its first price setting's method (per item or through a content set). */
    fun getPaymentMethod(priceSettings: List<com.tordanor.android.base_core.domain.content_set.PriceSettings>?) =
        priceSettings?.firstOrNull()?.paymentMethod

    private val numberKeys = setOf(
        Key.Zero, Key.One, Key.Two, Key.Three, Key.Four, Key.Five, Key.Six, Key.Seven, Key.Eight, Key.Nine,
        Key.NumPad0, Key.NumPad1, Key.NumPad2, Key.NumPad3, Key.NumPad4,
        Key.NumPad5, Key.NumPad6, Key.NumPad7, Key.NumPad8, Key.NumPad9,
    )

    /** Digit keys of the remote or a keyboard, which type a channel number. */
    fun isValidKeyForNumberKeyboardCompose(key: Key): Boolean = key in numberKeys

    /** The network kind (a ConnectionType ordinal) as analytics name it. */
    fun getNetworkTypeString(networkType: Int?): String =
        networkType?.let { ConnectionType.entries.getOrNull(it) }?.name?.lowercase() ?: "unknown"

    /** The account portal link signed in with a one-time [token]; null without a link. */
    fun formSignInLinkWithToken(url: String?, token: String?): String? {
        if (url.isNullOrEmpty()) return null
        if (token.isNullOrEmpty()) return url
        return Uri.parse(url).buildUpon().appendQueryParameter("token", token).build().toString()
    }

    /** StbLiveIndicator in Composer-level form; the colours come as packed Color values. */
    fun StbLiveIndicator_eopBjH0(
        modifier: Modifier?,
        circleColor: Long,
        textColor: Long,
        isCaptionStyle: Boolean,
        composer: Composer,
        changed: Int,
        defaultMask: Int,
    ) = runComposable(composer) {
        val colors = getAppColors()
        StbLiveIndicator(
            modifier = modifier?.takeUnless { isDefault(defaultMask, 0) } ?: Modifier,
            circleColor = if (isDefault(defaultMask, 1)) colors.additional.red else Color(circleColor.toULong()),
            textColor = if (isDefault(defaultMask, 2)) colors.textAndIcons.primary else Color(textColor.toULong()),
            isCaptionStyle = isCaptionStyle && !isDefault(defaultMask, 3),
        )
    }

    /** CustomBottomBarComponent in Composer-level form; [onAction] is the main frame's action handler. */
    @Suppress("UNCHECKED_CAST")
    fun CustomBottomBarComponent(modifier: Modifier?, onAction: kotlin.reflect.KFunction<*>, composer: Composer, changed: Int) =
        runComposable(composer) {
            com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.CustomBottomBarComponent(
                modifier ?: Modifier,
                onAction as (com.tordanor.android.base_core.domain.Action) -> Unit,
            )
        }
}
