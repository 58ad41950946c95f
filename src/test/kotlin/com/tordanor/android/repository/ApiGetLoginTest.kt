/*
 * Calls ApiGetImpl against the python server started by BackendStandIn and checks how HTTP results
 * map onto DataResult: status codes, NO_SESSION, and the data returned. All three tests share one
 * server process per JVM, and each logs in on its own client before it makes authenticated calls.
 * The profile and password test changes the "second" account in that process, so its later logins
 * depend on the order of its own steps.
 */
package com.tordanor.android.repository

import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.Subscriber
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiGetLoginTest {
    /**
     * Fills every argument besides user and password with fixed values, so each test call only
     * states the credentials.
     */
    private suspend fun ApiGet.login(user: String, password: String) =
        login(user, password, "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)

    @Test
    fun loginWithGoodAndBadPassword() = runBlocking {
        val api: ApiGet = ApiGetImpl(BackendStandIn.baseUrl)
        // The host of baseUrl, which always points at 127.0.0.1.
        assertEquals("127.0.0.1", api.getCurrentServerHost())
        val bad = api.login("demo", "wrong")
        // A wrong password surfaces as an ERROR with the server's 401 code.
        assertEquals(401, (bad.requestStatus as RequestStatus.ERROR).code)
        // No session yet: the server refuses, and the app reads it as NO_SESSION.
        val refused = api.acceptToA()
        // Without a session the error is reported through internalError rather than only as a raw
        // code.
        assertEquals(InternalErrorResult.NO_SESSION, (refused.requestStatus as RequestStatus.ERROR).internalError)

        val good = api.login("demo", "demo1234")
        assertTrue(good.requestStatus is RequestStatus.SUCCESS)
        // A good login returns a session token, and the calls after it are made within that
        // session.
        assertNotNull(good.data!!.sessionToken)
        assertEquals("demo", api.getUserAccountInfo().username)
        assertEquals("p1", api.activateProfile("p1").data)
        // take(2) checks only the first two profiles, in server order, so extra profiles don't
        // fail the test.
        assertEquals(listOf("Main", "Kids"), api.getProfiles().data!!.map { it.name }.take(2))
        assertTrue(api.sendStatistic(listOf(mapOf("event" to "login-test")), null).requestStatus is RequestStatus.SUCCESS)
        // The statistic sent above can be read back from the server's test endpoint as JSON text.
        assertTrue(BackendStandIn.statistics().contains("login-test"))
    }

    @Test
    fun aRegisteredSubscriberCanLogIn() = runBlocking {
        val api = ApiGetImpl(BackendStandIn.baseUrl)
        val subscriber = Subscriber("Ann", "Lee", "ann@example.test", "ann12345")
        // A successful registration returns the registered email as its data.
        assertEquals("ann@example.test", api.registerSubscriber("+440000", subscriber).data)
        // Registering the same subscriber again is refused with 409.
        assertEquals(409, (api.registerSubscriber("+440000", subscriber).requestStatus as RequestStatus.ERROR).code)
        // A malformed email and a one-character password are refused with 400.
        assertEquals(400, (api.registerSubscriber(null, subscriber.copy(email = "x", password = "1")).requestStatus as RequestStatus.ERROR).code)
        assertTrue(api.login("ann@example.test", "ann12345").requestStatus is RequestStatus.SUCCESS)
        // The new account starts with a single profile named after the subscriber's first name.
        assertEquals(listOf("Ann"), api.getProfiles().data!!.map { it.name })
    }

    @Test
    fun profileAndPasswordChangesLastForTheRun() = runBlocking {
        val api: ApiGet = ApiGetImpl(BackendStandIn.baseUrl)
        api.login("second", "second5678")
        val created = api.createProfile("Guest").data!!
        // updateProfile returns the renamed profile, so the rename is checked through the returned
        // value.
        assertEquals("Den", api.updateProfile(created, Profile(created.id, "Den")).data!!.name)
        // p3 is the account's active profile, and deleting it is refused.
        assertTrue(api.deleteProfile("p3").requestStatus is RequestStatus.ERROR) // the active one stays
        assertTrue(api.deleteProfile(created.id).requestStatus is RequestStatus.SUCCESS)
        // After the created profile is deleted, only the account's own profile remains.
        assertEquals(listOf("Home"), api.getProfiles().data!!.map { it.name })

        // A wrong current password is refused, and the password stays the same.
        assertTrue(api.changePassword(null, ChangePasswordDto("bad", "next1234", false)).requestStatus is RequestStatus.ERROR)
        assertTrue(api.changePassword(null, ChangePasswordDto("second5678", "next1234", false)).requestStatus is RequestStatus.SUCCESS)
        assertTrue(api.login("second", "second5678").requestStatus is RequestStatus.ERROR)
        // After the change only the new password logs in.
        assertTrue(api.login("second", "next1234").requestStatus is RequestStatus.SUCCESS)
        // Asked to, a change signs the account's other devices out; this one stays signed in.
        val other = ApiGetImpl(BackendStandIn.baseUrl).apply { login("second", "next1234") }
        assertTrue(api.changePassword(null, ChangePasswordDto("next1234", "last1234", true)).requestStatus is RequestStatus.SUCCESS)
        // The change with the sign-out flag set ends the other client's session, which now gets
        // NO_SESSION.
        assertEquals(InternalErrorResult.NO_SESSION, (other.getProfiles().requestStatus as RequestStatus.ERROR).internalError)
        // The client that made the change keeps its session.
        assertTrue(api.getProfiles().requestStatus is RequestStatus.SUCCESS)
    }
}
