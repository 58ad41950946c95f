package com.tordanor.media_ui.cast

import androidx.mediarouter.media.MediaRouter

/** A device playback can be cast to, as the device list shows it. */
open class Device(val name: String)

/** A Google Cast receiver, reached through its media route. */
class ChromeCastDevice(val route: MediaRouter.RouteInfo) : Device(route.name)
