/*
 * Returns the base stb check icon as a plain function.
 */
package coil.util

import androidx.compose.ui.graphics.vector.ImageVector
import com.tordanor.android.base_ui.compose.stb.check as stbCheck

fun getCheck(): ImageVector = stbCheck
