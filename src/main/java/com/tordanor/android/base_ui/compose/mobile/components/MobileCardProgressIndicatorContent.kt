/*
 * Wraps three composables in classes that capture their arguments as constructor fields and replay
 * them when invoked. Each invoke passes the stored values on unchanged, with two exceptions in the
 * grid wrapper: it hands on the hash code of its key instead of the key itself, and it places the
 * call inside a Box.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import coil.util.StbGridSelectedProvider
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener
import kotlin.MobilePlayerLockedComponentCentralContent

/**
 * length and position are nullable and are forwarded as they are. How nulls are shown is left to
 * MobileCardProgressIndicator.
 */
class MobileCardProgressIndicatorContent(
    private val length: String?,
    private val position: Long?,
    private val modifier: Modifier,
    private val leftText: String?,
    private val isWatched: Boolean,
    private val timeOnRight: Boolean,
) {

    @Composable
    operator fun invoke() {
        MobileCardProgressIndicator(length, position, modifier, leftText, isWatched, timeOnRight)
    }
}

class StbGridSelectedProviderContent(
    private val listener: StbBaseListScreenStateListener,
    private val index: Int,
    private val focusRequester: FocusRequester,
    private val count: Int,
    private val key: Any,
    private val interactionSource: MutableInteractionSource,
    private val isFocused: Boolean,
    private val isSelected: Boolean,
) {

    @Composable
    operator fun invoke() {
        Box {
            // Because only key.hashCode() is passed, two distinct keys with equal hashes reach the
            // callee as the same Int. key is typed Any, so it cannot be null.
            StbGridSelectedProvider(
                listener,
                index,
                focusRequester,
                count,
                key.hashCode(),
                interactionSource,
                isFocused,
                isSelected
            )
        }
    }
}

class MobilePlayerLockedCentralContent(
    private val modifier: Modifier,
    private val focusRequester: FocusRequester,
    private val title: String?,
    private val subtitle: String?,
    private val isVisible: Boolean,
    private val isEnabled: Boolean,
) {

    @Composable
    operator fun invoke() {
        MobilePlayerLockedComponentCentralContent(modifier, focusRequester, title, subtitle, isVisible, isEnabled)
    }
}
