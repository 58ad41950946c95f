// Stand-in for androidx MediaRouter: one router per process that finds no routes (no cast devices); keeps the last selected route.
package androidx.mediarouter.media

import android.content.Context

class MediaRouter private constructor() {

    /** A media route to a device, by id and display name. */
    class RouteInfo(val id: String, val name: String)

    /** No device is ever discovered. */
    val routes: List<RouteInfo>
        get() = emptyList()

    @Volatile
    var selectedRoute: RouteInfo? = null
        private set

    fun selectRoute(route: RouteInfo) {
        selectedRoute = route
    }

    companion object {
        private val router by lazy { MediaRouter() }

        @JvmStatic
        fun getInstance(context: Context): MediaRouter = router
    }
}
