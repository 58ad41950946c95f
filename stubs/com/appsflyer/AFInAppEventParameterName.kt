// Stand-in for AppsFlyer's in-app event parameter names used by the app.
package com.appsflyer

object AFInAppEventParameterName {
    const val CONTENT_TYPE = "af_content_type"
    const val CONTENT_ID = "af_content_id"
    const val CONTENT = "af_content"
}
