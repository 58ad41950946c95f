package com.tordanor.android.repository

import com.tordanor.android.repository.gateways.net.BackendConnection
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BackendLoginTest {
    private fun connection() = BackendConnection(BackendStandIn.baseUrl)

    @Test
    fun loginChecksThePasswordAndEveryOtherCallNeedsTheToken() = runBlocking {
        val api = connection()
        assertEquals(401, api.call("GET", "profiles").code)
        val bad = api.call("POST", "auth/login", body = mapOf("username" to "second", "password" to "nope"))
        assertEquals(401, bad.code)
        assertEquals("wrong username or password", bad.error)
        val good = api.call("POST", "auth/login", body = mapOf("username" to "second", "password" to "second5678"))
        assertTrue(good.isOk)
        api.sessionToken = good.data!!.asJsonObject.get("token").asString
        assertEquals("Home", api.call("GET", "profiles").data!!.asJsonArray[0].asJsonObject.get("name").asString)
    }

    @Test
    fun paidItemsStayUnpaidUntilATestMarksThemPaid() = runBlocking {
        val api = connection()
        api.sessionToken = api.call("POST", "auth/login", body = mapOf("username" to "demo", "password" to "demo1234"))
            .data!!.asJsonObject.get("token").asString
        assertEquals(402, api.call("GET", "tvshows/302/episodes/30211/url").code)
        assertFalse(api.call("GET", "tvshows/302").data!!.asJsonObject.get("purchased").asBoolean)
        BackendStandIn.purchase("demo", "tvshow", 302)
        assertNotNull(api.call("GET", "tvshows/302/episodes/30211/url").data!!.asJsonObject.get("url"))
    }
}
