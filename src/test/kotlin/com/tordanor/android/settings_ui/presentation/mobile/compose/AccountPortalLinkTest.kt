package com.tordanor.android.settings_ui.presentation.mobile.compose

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.settings_core.testSystemProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountPortalLinkTest {
    @Test
    fun thePortalOpensInTheBrowserWithTheAccountToken() = runBlocking {
        AppConfigProvider.setup(AppConfig(testSystemProvider(isTvBox = false)).apply { shoppingCartTokenLoader = { "tok-1" } })
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val token = mutableStateOf<String?>(null)
        val link = mutableStateOf<String?>(null)
        val shown = mutableStateOf(false)

        loadAccountPortalLink("https://account.example/portal", activity, token, link, shown)

        assertEquals("tok-1", token.value)
        assertEquals("https://account.example/portal?token=tok-1", link.value)
        assertTrue(shown.value)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(link.value, opened.dataString)
    }
}
