package coil.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import com.tordanor.android.base_ui.compose.stb.StbSettingsItem as BaseStbSettingsItem

/** The settings row under the package some screens import it from. */
@Composable
fun StbSettingsItem(
    isTopItem: Boolean = false,
    isMainScreenItem: Boolean = false,
    isFocusedByDefault: Boolean = false,
    onClick: () -> Unit,
    onKeyUp: (KeyEvent) -> Boolean = { false },
    title: String,
    endText: String = "",
    hasEndIcon: Boolean = false,
    requester: FocusRequester = remember { FocusRequester() },
    onKeyLeft: (KeyEvent) -> Boolean = { false },
    onMainScreenBack: (KeyEvent) -> Boolean = { false },
    isNeedCheckMark: Boolean = false,
) = BaseStbSettingsItem(
    isTopItem, isMainScreenItem, isFocusedByDefault, onClick, onKeyUp, title, endText, hasEndIcon,
    requester, onKeyLeft, onMainScreenBack, isNeedCheckMark,
)
