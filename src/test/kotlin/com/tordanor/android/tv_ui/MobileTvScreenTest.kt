package com.tordanor.android.tv_ui

import androidx.compose.ui.platform.LocalLifecycleOwner
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.tv_core.TvTordanorMediaObject
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel
import com.tordanor.android.tv_ui.presentation.mobile.compose.MobileTvScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 6 on the phone: the channel grid of a picked category; a paid channel is refused, a free one starts for the player. */
@RunWith(RobolectricTestRunner::class)
class MobileTvScreenTest {
    @Test
    fun gridShowsAPickedCategoryAndATapStartsAChannel() {
        val viewModel = MobileTvViewModel(TvUseCase(signedInRepository(), MasterBrain(), ChannelModel(), null))
        val host = ScreenHost {
            LocalLifecycleOwner.current.lifecycle.addObserver(viewModel)
            MobileTvScreen(viewModel) {}
        }
        host.waitFor("the channel grid") { "1. World News" in host.texts() }
        host.click("Sports")
        host.waitFor("the category's channels") { "3. Sport One" in host.texts() }
        assertFalse("1. World News" in host.texts())

        // Sport One is paid and not bought: the paid popup, no stream.
        host.click("3. Sport One")
        host.waitFor("the paid popup") { "This content is not available" in host.texts() }
        assertNull(viewModel.mediaObjectStateFlow.value)
        host.click("OK")

        host.click("News")
        host.waitFor("the category's channels") { "2. Business Now" in host.texts() }
        host.click("2. Business Now")
        host.waitFor("the media object") { viewModel.mediaObjectStateFlow.value != null }
        assertEquals(102, (viewModel.mediaObjectStateFlow.value as TvTordanorMediaObject).channel.id)
    }
}
