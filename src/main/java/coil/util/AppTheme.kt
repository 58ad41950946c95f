/*
 * Exposes the app theme's colours and dimensions, the portrait flag and the check icon under this
 * package. Nothing is stored here: each getter reads LocalAppColors or LocalAppDimens where it is
 * called, or forwards to the base UI function of the same meaning, so these values match what the
 * common package returns and must be read inside a composition.
 */
package coil.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.vector.ImageVector
import com.tordanor.android.base_ui.compose.common.AppColors
import com.tordanor.android.base_ui.compose.common.AppDimens
import com.tordanor.android.base_ui.compose.common.LocalAppColors
import com.tordanor.android.base_ui.compose.common.LocalAppDimens
import com.tordanor.android.base_ui.compose.common.ProvideAppTheme
import com.tordanor.android.base_ui.compose.stb.check as stbCheck

// The app's theme accessors, under the package the shipped build placed them in. They read the
// same composition locals as com.tordanor.android.base_ui.compose.common.

/** The theme as one object: `AppTheme.colors`, `AppTheme.appDimens`, and `AppTheme(isStb) { }`. */
object AppTheme {
    /**
     * colors and appColors return the same LocalAppColors value, and dimens and appDimens return
     * the same LocalAppDimens value, so the two spellings can be used interchangeably.
     */
    val colors: AppColors
        @Composable @ReadOnlyComposable get() = LocalAppColors.current
    val dimens: AppDimens
        @Composable @ReadOnlyComposable get() = LocalAppDimens.current
    val appColors: AppColors
        @Composable @ReadOnlyComposable get() = LocalAppColors.current
    val appDimens: AppDimens
        @Composable @ReadOnlyComposable get() = LocalAppDimens.current

    /**
     * AppTheme(isStb) { } passes the flag and content unchanged to ProvideAppTheme and returns its
     * result.
     */
    @Composable
    operator fun invoke(isStb: Boolean, content: @Composable () -> Unit) = ProvideAppTheme(isStb, content)
}

/**
 * Same value as AppTheme.appDimens, for callers that import the property directly.
 */
val appDimens: AppDimens
    @Composable @ReadOnlyComposable get() = LocalAppDimens.current



/**
 * Forwards to the common isPortrait and returns its State unchanged.
 */
@Composable
fun isPortrait(): State<Boolean> = com.tordanor.android.base_ui.compose.common.isPortrait()

/**
 * Both this property and the top-level check are re-read on every access and return the base stb
 * check vector; no copy is cached.
 */
object AppIcons {
    val check: ImageVector get() = stbCheck
}

val check: ImageVector get() = stbCheck
