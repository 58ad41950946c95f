package com.tordanor.android.repository

import com.tordanor.android.base_core.domain.AuthData
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

@Suppress("UNCHECKED_CAST")
class ApiGetLoginTest {
    private suspend fun ApiGet.login(user: String, password: String) =
        login(user, password, "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null) as DataResult<AuthData>

    @Test
    fun loginWithGoodAndBadPassword() = runBlocking {
        val api: ApiGet = ApiGetImpl(BackendStandIn.baseUrl)
        assertEquals("127.0.0.1", api.getCurrentServerHost())
        val bad = api.login("demo", "wrong")
        assertEquals(401, (bad.requestStatus as RequestStatus.ERROR).code)
        // No session yet: the server refuses, and the app reads it as NO_SESSION.
        val refused = api.acceptToA()
        assertEquals(InternalErrorResult.NO_SESSION, (refused.requestStatus as RequestStatus.ERROR).internalError)

        val good = api.login("demo", "demo1234")
        assertTrue(good.requestStatus is RequestStatus.SUCCESS)
        assertNotNull(good.data!!.sessionToken)
        assertEquals("demo", api.getUserAccountInfo().username)
        assertEquals("p1", api.activateProfile("p1").data)
        assertEquals(listOf("Main", "Kids"), (api.getProfiles() as DataResult<List<Profile>>).data!!.map { it.name }.take(2))
    }
}
