// Stand-in for Intertrust Wasabi/ExpressPlay native runtime: there is no personalisation server, so personalising always fails.
package com.intertrust.wasabi.jni

object Runtime {

    /** Result code of a personalisation that could not be done. */
    const val ERROR_PERSONALIZATION_FAILED = -1

    @JvmStatic
    fun isPersonalized(): Boolean = false

    /** Never succeeds: returns [ERROR_PERSONALIZATION_FAILED] whatever the token. */
    @JvmStatic
    fun personalize(token: String?): Int = ERROR_PERSONALIZATION_FAILED
}
