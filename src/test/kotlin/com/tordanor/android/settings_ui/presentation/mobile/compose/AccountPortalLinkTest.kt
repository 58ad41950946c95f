/*
 * Checks that loading the account portal link fetches a one-time token for the signed-in session.
 * The token is appended to the portal address as a token query parameter, the link is marked as
 * shown, and a view intent for it is started. The API is taken from the application's Dagger
 * component, so the sign-in goes through the application's own API instance.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.di.`DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountPortalLinkTest {
    @Test
    fun thePortalOpensInTheBrowserWithTheAccountToken() = runBlocking {
        // Reading the property forces the backend object's initialisation before the API is used.
        BackendStandIn.baseUrl
        val app = RuntimeEnvironment.getApplication() as ApplicationTordanor
        val api = (app.appComponent as `DaggerApplicationComponentImpl$ApplicationComponentImplImpl`).provideApiProvider.get() as ApiGetImpl
        api.login("demo", "demo1234", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val token = mutableStateOf<String?>(null)
        val link = mutableStateOf<String?>(null)
        val shown = mutableStateOf(false)

        loadAccountPortalLink("https://account.example/portal", activity, token, link, shown)

        // The backend's one-time token, fetched through the loader the application set at start.
        val issued = token.value!!
        // The token must be exactly 16 lowercase hex characters; it is also the failure message.
        assertTrue(issued, issued.matches(Regex("[0-9a-f]{16}")))
        assertEquals("https://account.example/portal?token=$issued", link.value)
        assertTrue(shown.value)
        // nextStartedActivity returns the intent the loader started, here a browser view of the
        // link.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(link.value, opened.dataString)
    }
}
