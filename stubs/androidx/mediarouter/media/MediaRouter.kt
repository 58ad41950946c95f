// Stand-in for androidx MediaRouter: one router per process whose routes are the ones a discovery reports to it; keeps the last selected route.
package androidx.mediarouter.media

import android.content.Context

class MediaRouter private constructor() {

    /** A media route to a device, by id and display name. */
    class RouteInfo(val id: String, val name: String)

    private val discovered = java.util.concurrent.CopyOnWriteArrayList<RouteInfo>()

    /** The routes discovered so far (none unless a discovery reported some). */
    val routes: List<RouteInfo>
        get() = discovered.toList()

    /** A discovery found [route]; a route with the same id replaces the one known. */
    fun onRouteDiscovered(route: RouteInfo) {
        discovered.removeAll { it.id == route.id }
        discovered.add(route)
    }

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
