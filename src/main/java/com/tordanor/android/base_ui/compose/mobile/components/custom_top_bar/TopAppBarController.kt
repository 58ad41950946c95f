package com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems

import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TopAppBarController(
    topBarParamsFunc: (() -> StateFlow<CustomTopBarParams?>?)?,
    coroutineScope: CoroutineScope?,
) {

    /**
     * Starts hidden on LOGIN with no actions until the first non-null params arrive.
     */
    val _topBarState = mutableStateOf(
        CustomTopBarState(
            CustomTopBarParams(
                actions = persistentListOf(),
                selected = NavigationItems.LOGIN
            ),
            false,
            defaultIcon()
        )
    )

    /**
     * Without a scope nothing is collected, so the state keeps its initial value.
     */
    init {
        if (coroutineScope != null) {
            coroutineScope.launch {
                collectTopBarParams(topBarParamsFunc)
            }
        }
    }

    val topBarState: State<CustomTopBarState> = _topBarState

    /** The company logo's URL when the bar shows one from a URL (a drawable id is no URL). */
    fun getCompanyLogo(): String? = topBarState.value.icon as? String

    fun updateBarVisibility(visible: Boolean) = updateBarVisibility(this, visible)

    companion object {

        // Read unobserved: a screen that sets the bar twice on each pass (the home) is not composed
        // again by its own writes, which looped while it left for another screen.
        fun updateBarVisibility(controller: TopAppBarController, visible: Boolean) = Snapshot.withoutReadObservation {
            // Acts only when the requested visibility differs; on HOME even a request to show
            // leaves the bar hidden.
            if (visible != controller.topBarState.value.isVisible) {
                val curState = controller._topBarState
                // On the home screen the bar is hidden and the default icon restored.
                if (curState.value.params.selected == NavigationItems.HOME) {
                    curState.value = controller.topBarState.value.copy(
                        isVisible = false,
                        icon = defaultIcon()
                    )
                } else curState.value = controller.topBarState.value.copy(isVisible = visible, icon = null)
            }
        }

        private fun defaultIcon(): Any {
            val config = AppConfigProvider.config
            // The package icon URL wins when set; otherwise the selected theme's logo id is used.
            return config.packageAppIconUrl ?: config.getBackgroundAppLogoId(config.getSelectedAppTheme())
        }
    }
}
