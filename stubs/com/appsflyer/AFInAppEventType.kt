// Stand-in for AppsFlyer's in-app event names used by the app.
package com.appsflyer

object AFInAppEventType {
    const val LOGIN = "af_login"
}
