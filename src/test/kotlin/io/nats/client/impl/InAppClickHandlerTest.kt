package io.nats.client.impl

import com.moengage.inapp.model.ClickData
import com.moengage.inapp.model.actions.CustomAction
import com.moengage.inapp.model.actions.NavigationAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's MoEngage in-app click handler (merged into the jnats synthetic class): navigation URL out, rating flag. */
@RunWith(RobolectricTestRunner::class)
class InAppClickHandlerTest {
    private val calls = mutableListOf<Pair<Boolean, String?>>()
    private val handler = NatsConnectionWriterExternalSyntheticLambda0({ rating: Boolean, url: String? -> calls += rating to url }, null)

    @Test
    fun navigationClickPassesItsUrlAndRatingClickItsFlag() {
        handler.onClick(ClickData(NavigationAction("https://example.org/offer?id=7")))
        handler.onClick(ClickData(NavigationAction("not a url")))
        handler.onClick(ClickData(CustomAction(mapOf("show_native_rating" to true))))
        handler.onClick(ClickData(CustomAction(mapOf("other" to 1))))
        assertEquals(listOf(false to "https://example.org/offer?id=7", false to null, true to null, false to null), calls)
    }
}
