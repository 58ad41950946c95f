package com.tordanor.android.repository

import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/** Starts stubs/backend/server.py once per JVM on a free local port and waits until it answers. */
object BackendStandIn {
    val baseUrl: String by lazy {
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("python3", File("stubs/backend/server.py").absolutePath, port.toString())
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val url = "http://127.0.0.1:$port/"
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            val up = runCatching {
                (URL(url + "health").openConnection() as HttpURLConnection).run { connectTimeout = 500; responseCode == 200 }
            }.getOrDefault(false)
            if (up) break
            check(process.isAlive && System.currentTimeMillis() < deadline) { "backend stand-in did not start" }
            Thread.sleep(100)
        }
        System.setProperty("backend.url", url)
        url
    }

    /** Test-only call: marks one item paid for an account. */
    fun purchase(username: String, kind: String, id: Int) {
        (URL(baseUrl + "test/purchase").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            outputStream.use { it.write("""{"username":"$username","kind":"$kind","id":$id}""".toByteArray()) }
            check(responseCode == 200) { "purchase refused: $responseCode" }
        }
    }

    /** Test-only call: what the statistics endpoint has recorded so far, as JSON text. */
    fun statistics(): String = (URL(baseUrl + "test/statistics").openConnection() as HttpURLConnection).inputStream.use { it.readBytes().decodeToString() }
}
