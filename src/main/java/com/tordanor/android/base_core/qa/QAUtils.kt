/*
 * Routes app diagnostic events (new screens, media and other URLs, connection changes, maintenance
 * actions, device identity, user data) into Firebase Crashlytics breadcrumbs and custom keys
 * through the nested CrashLoggerUtils. It can also POST log text to a remote endpoint and append
 * lines to a daily text file in Downloads. refreshRemoteLogsUrl must run before sendLogsToServer,
 * because sending returns at once while the shared url field is null. Custom keys hold only the
 * latest value written, while breadcrumbs accumulate in order.
 */
package com.tordanor.android.base_core.qa

import android.os.Environment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.encryptMD5
import com.tordanor.android.base_core.domain.AppConfigProvider
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object QAUtils {
    fun onNewMediaUrl(mediaUrl: String) {
        // The leading space and newline prefix is shared by most breadcrumbs here, so each event
        // starts on its own line.
        CrashLoggerUtils.log(" \n" + "new mediaUrl> " + mediaUrl)
    }

    /**
     * The five non-null values are written on every call. The four nullable ones are written only
     * when given, so passing null keeps whatever an earlier call stored under that key.
     */
    fun addHWDataToKey(
        hardWarePlatform: String? = null, navigationMethodConfiguration: String? = null,
        navigationMethodDPadConfiguration: Boolean? = null, navigationMethodTouchConfiguration: String? = null,
        mac: String, serial: String, macAddressType: String, serialNumberType: String,
        versionSerialNumberType: String, drmEngines: String,
    ) {
        CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.MAC, mac)
        CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.MAC_TYPE, macAddressType)
        CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.HW_SERIAL, serial)
        CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.SERIAL_TYPE, serialNumberType)
        CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.VERSION_SERIAL_TYPE, versionSerialNumberType)
        if (hardWarePlatform != null) {
            CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.HARD_WARE, hardWarePlatform)
        }
        if (navigationMethodConfiguration != null) {
            CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.NAVIGATION_METHOD_CONFIGURATION, navigationMethodConfiguration)
        }
        if (navigationMethodDPadConfiguration != null) {
            // The Boolean is stored as the text "true" or "false".
            CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.IS_DEVICE_TVBOX, navigationMethodDPadConfiguration.toString())
        }
        if (navigationMethodTouchConfiguration != null) {
            CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.MAGIC_DEVICES_VERSION, navigationMethodTouchConfiguration)
        }
        CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.DRM_ENGINES, drmEngines)
    }

    fun addUserData(userData: String) {
        CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.USER_DATA, userData)
    }

    fun onNewScreen(screenName: String) {
        // The key keeps only the latest screen, while the breadcrumb below keeps the whole
        // sequence of screens in the crash log.
        CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.LATEST_SCREEN, screenName)
        CrashLoggerUtils.log(" \n" + "new screen-> " + screenName)
    }

    fun onConnectionChange(connectionType: String) {
        // This breadcrumb is written as given, without the prefix used by the other events.
        CrashLoggerUtils.log(connectionType)
        CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.LATEST_CONNECTION_TYPE, connectionType)
    }

    fun onMaintenanceAction(action: String) {
        // Besides Crashlytics, the action also goes to SPlog under the tag "Maintenance".
        SPlog.d("Maintenance", action)
        CrashLoggerUtils.setStringForKey(CrashlyticsCustomKeys.MAINTENANCE, action)
        CrashLoggerUtils.log(" \n" + "Maintenance: " + action)
    }

    fun onUrlWasChanged(url: String) {
        CrashLoggerUtils.log(" \n" + "new url-> " + url)
    }

    private const val PREF_KEY_QA_UTIL_SERVER_URLS = "PREF_KEY_QA_UTIL_SERVER_URLS"

    /**
     * Target of sendLogsToServer. It stays null until refreshRemoteLogsUrl finds a configured
     * address.
     */
    var url: URL? = null

    fun refreshRemoteLogsUrl() {
        val remoteUrl = AppConfigProvider.getConfig().diagnosticRemoteLogsUrl
        // With no configured address, nothing changes and any earlier url stays in place. For a
        // base B and flavour F, the result is "B?app=F", with F appended unencoded.
        if (remoteUrl != null) {
            val urlWithParam =
                remoteUrl + "?app=" + AppConfigProvider.getConfig().systemProvider.flavourName
            createRemoteLogsUrl(urlWithParam)
        }
    }

    private fun createRemoteLogsUrl(urlRemote: String?) {
        // A string that URL cannot parse throws MalformedURLException, which is not caught here
        // and reaches the caller.
        url = URL(urlRemote)
    }

    fun sendLogsToServer(body: String?) {
        if (url == null) return
        // runBlocking holds the calling thread until the IO work finishes, so callers wait for the
        // whole request.
        runBlocking(Dispatchers.IO) {
            var urlConnection: HttpURLConnection? = null
            val stringBuilder = StringBuffer()
            try {
                urlConnection =
                    url?.openConnection() as HttpURLConnection
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                urlConnection.requestMethod = "POST"
                urlConnection.doInput = true
                urlConnection.doOutput = true
                urlConnection.instanceFollowRedirects = false
                urlConnection.connect()
                // The body is written and closed before the response stream is read, because
                // reading the input stream completes the request. A null body throws inside write
                // and lands in the catch below.
                val osw = OutputStreamWriter(urlConnection.outputStream, "UTF-8")
                osw.write(body)
                osw.close()
                val bufferedReader =
                    BufferedReader(
                        InputStreamReader(urlConnection.inputStream)
                    )
                var inputLine: String?
                while (bufferedReader.readLine().also {
                        inputLine = it
                    } != null) stringBuilder.append(inputLine)
                bufferedReader.close()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on both success and failure, so the connection is released either way.
                urlConnection?.disconnect()
            }
        }
    }

    fun appendLog(text: String?) {
        val currentTime = System.currentTimeMillis()
        // The date part leads the file name, so each day gets its own file: key K gives
        // "KSampletvlog.txt" in Downloads.
        val key = DateFormatUtils.getDatePart(currentTime).toString()
        val logFile = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + key + "Sampletvlog.txt"
        )
        if (!logFile.exists()) {
            try {
                logFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        //BufferedWriter for performance, true to set append to file flag
        try {
            val buf = BufferedWriter(FileWriter(logFile, true))
            buf.append(text)
            buf.newLine()
            buf.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Null input yields the literal text "null". For input longer than five characters, the first
     * four characters of the encryptMD5 result are dropped: "abcdef" drops them, while "abcde"
     * keeps the full result.
     */
    fun shuffleQaString(value: String?): String {
        return if (value != null) {
            var md5Value = value.encryptMD5()
            if (value.length > 5) {
                md5Value = md5Value.drop(4)
            }
            md5Value
        } else {
            "null"
        }
    }

    object CrashLoggerUtils {
        fun log(log: String) {
            FirebaseCrashlytics.getInstance().log(log)
        }

        /**
         * This overload and sendNonFatalThrowable both record the throwable as a non-fatal
         * exception.
         */
        fun log(throwable: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }

        fun sendNonFatalThrowable(throwable: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }

        fun setStringForKey(key: CrashlyticsCustomKeys, value: String) {
            // The enum constant's name is the key text sent to Crashlytics, so renaming a constant
            // changes the stored key.
            FirebaseCrashlytics.getInstance().setCustomKey(key.name, value)
        }
    }

    class TordanorNULLAndroidIdThrowable(message: String?) :
        Throwable(message)

    enum class CrashlyticsCustomKeys {
        MAC, MAC_TYPE, HW_SERIAL, SERIAL_TYPE, VERSION_SERIAL_TYPE, HARD_WARE, IS_TOUCH_SCREEN_CONFIGURATION, TOUCH_SCREEN_CONFIGURATION, IS_D_PAD_METHOD_NAVIGATION_CONFIGURATION, NAVIGATION_METHOD_CONFIGURATION, IS_DEVICE_TVBOX, MAGIC_DEVICES_VERSION, EXTENDED_VERSION_NAME, DEVICE_ISSUES, REDIRECT_SESSION_HISTORY, USER_DATA, LATEST_SCREEN, LATEST_CONNECTION_TYPE, DRM_ENGINES, MAINTENANCE
    }
}
