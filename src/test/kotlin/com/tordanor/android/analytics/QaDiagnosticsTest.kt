/*
 * Tests the QAUtils diagnostics helpers: decoding the QA device list, masking identifiers with
 * MD5, writing hardware keys to Crashlytics and sending remote logs. The log test starts a local
 * HttpServer and points the app config at it through the first device's remoteLogsUrl. It then
 * waits on a queue that the server's handler fills.
 */
package com.tordanor.android.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sun.net.httpserver.HttpServer
import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.qa.QADiagnosticDevicesList
import com.tordanor.android.base_core.qa.QAUtils
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** QA diagnostics: device list, masked device ids, Crashlytics keys, remote logs to the configured URL. */
class QaDiagnosticsTest {
    /**
     * Lowercase hex MD5 of the text's bytes, two digits per byte, 32 characters in all.
     */
    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * The server thread fills this queue and the test drains it; add throws once four entries are
     * waiting.
     */
    private val received = ArrayBlockingQueue<Pair<String, String>>(4)

    /** A remote-logs receiver on this machine. */
    private fun logsServer() = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Each request's query string and body are queued as one pair before the reply is sent.
        createContext("/logs") { exchange ->
            received.add(exchange.requestURI.query to exchange.requestBody.readBytes().decodeToString())
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("ok".toByteArray()) }
        }
        start()
    }

    private fun devices(logsUrl: String) = Json.decodeFromString<QADiagnosticDevicesList>(
        """{"devices":[{"SN":"SN-0042","MAC":"00:1A:2B:3C:4D:5E","OnScreen":true,"remoteLogsUrl":"$logsUrl"},{"SN":"SN-7","MAC":"00:00:00:00:00:07"}]}""",
    ).list

    @Test
    fun deviceListMaskingAndCrashlyticsKeys() {
        val devices = devices("http://127.0.0.1/logs")
        assertEquals(2, devices.size)
        // The second device omits OnScreen and remoteLogsUrl, and its OnScreen decodes as false.
        assertEquals(false, devices[1].OnScreen)

        // Masking: the MD5 of the value, its first four characters dropped past five characters.
        assertEquals(md5("SN-0042").drop(4), QAUtils.shuffleQaString("SN-0042"))
        // "SN-7" has four characters, so the whole hash is kept; the seven-character "SN-0042"
        // loses four.
        assertEquals(md5("SN-7"), QAUtils.shuffleQaString("SN-7"))
        assertEquals("null", QAUtils.shuffleQaString(null))

        // The MAC and serial are masked before they are passed, so the keys hold hashes.
        QAUtils.addHWDataToKey(
            mac = QAUtils.shuffleQaString(devices[0].MAC), serial = QAUtils.shuffleQaString(devices[0].SN),
            macAddressType = "wifi", serialNumberType = "build", versionSerialNumberType = "2", drmEngines = "widevine",
            navigationMethodDPadConfiguration = true,
        )
        val keys = FirebaseCrashlytics.getInstance().customKeys
        assertEquals(md5("00:1A:2B:3C:4D:5E").drop(4), keys["MAC"])
        assertEquals(md5("SN-0042").drop(4), keys["HW_SERIAL"])
        assertEquals("true", keys["IS_DEVICE_TVBOX"])
        assertTrue("no raw serial in the keys", keys.values.none { "SN-0042" in it })
    }

    @Test
    fun remoteLogsGoToTheConfiguredUrl() {
        // Port 0 in logsServer lets the system pick a free port, which is read back from
        // server.address.
        val server = logsServer()
        try {
            val devices = devices("http://127.0.0.1:${server.address.port}/logs")
            // The stb flavour name is what the log request carries as app=stb.
            val config = AppConfig(AnalyticsTestSupport.systemProvider(mapOf("getFlavourName" to "stb")))
            config.isDiagnosticOnScreenEnabled = devices[0].OnScreen == true
            config.diagnosticRemoteLogsUrl = devices[0].remoteLogsUrl
            AppConfigProvider.setup(config)
            QAUtils.refreshRemoteLogsUrl()
            QAUtils.sendLogsToServer("player error 2004")
            // Waits up to 5 s for the handler to queue the request.
            val (query, body) = received.poll(5, TimeUnit.SECONDS) ?: error("no remote log arrived")
            assertEquals("app=stb", query)
            assertEquals("player error 2004", body)
        } finally {
            // Stops without delay, so the port is freed even when an assertion failed.
            server.stop(0)
        }
    }
}
