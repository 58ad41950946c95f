// Stand-in for AppsFlyer's request listener: told whether a logged event was accepted.
package com.appsflyer.attribution

interface AppsFlyerRequestListener {
    fun onSuccess()
    fun onError(code: Int, description: String)
}
