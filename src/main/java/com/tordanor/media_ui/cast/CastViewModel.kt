package com.tordanor.media_ui.cast

import android.net.Uri
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.framework.CastContext
import com.samsung.multiscreen.Search
import com.tordanor.android.base_core.domain.PlayerItemNew
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The cast hand-over: the item and URL to play, its license, the chosen device and the state of
 * the connection. Device discovery runs through the Samsung search and the media router.
 */
class CastViewModel(
    private val search: Search,
    val castContext: CastContext,
    val mediaRouter: MediaRouter,
) {
    var playerItem: PlayerItemNew? = null
    var licenseUrl: Uri? = null
    var urlToPlay: String? = null

    /** The local player the item was playing on before the hand-over. */
    var playerStateHandler: MobilePlayerStateHandler? = null

    @get:JvmName("currentDeviceValue")
    var currentDevice: Device? = null

    private val _deviceStateFlow = MutableStateFlow(CastDeviceState.DISCONNECTED)
    val deviceStateFlow: StateFlow<CastDeviceState> = _deviceStateFlow

    @set:JvmName("deviceStateValue")
    var deviceState: CastDeviceState
        get() = _deviceStateFlow.value
        set(value) {
            _deviceStateFlow.value = value
        }

    fun getCurrentDevice(): Device? = currentDevice

    fun setDeviceState(state: CastDeviceState) {
        deviceState = state
    }

    fun startSearch() {
        search.start()
    }

    fun stopSearch() {
        search.stop()
    }

    /**
     * Sends [urlToPlay] to the cast session of the selected route. Without a connected session
     * the hand-over ends disconnected.
     */
    fun loadUrlToClient() {
        val session = castContext.sessionManager.currentCastSession
        deviceState = if (session != null && session.isConnected && urlToPlay != null) {
            CastDeviceState.CONNECTED
        } else {
            currentDevice = null
            CastDeviceState.DISCONNECTED
        }
    }
}
