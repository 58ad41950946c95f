package com.tordanor.media_ui.presentation

import com.intertrust.wasabi.ErrorCodeException
import com.intertrust.wasabi.jni.Runtime
import com.tordanor.android.base_core.qa.QAUtils
import com.tordanor.android.base_core.qa.SPlog

suspend fun initLibrary() {
    try {
        // Make sure the wasabi runtime class is initialized before the JNI bindings are used
        Class.forName("com.intertrust.wasabi.Runtime")
        // Personalization runs only once per device state; checkResult turns a failing result code
        // into an exception.
        if (!Runtime.isPersonalized()) {
            ErrorCodeException.checkResult(Runtime.personalize(null))
        }
        SPlog.d("SDK Initialization ", "Personalization Completed")
    } catch (e: Throwable) {
        // Every failure, including class loading, is only reported as non-fatal, so callers never
        // see it.
        QAUtils.CrashLoggerUtils.sendNonFatalThrowable(e)
    }
}
