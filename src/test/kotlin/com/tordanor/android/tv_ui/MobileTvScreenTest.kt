package com.tordanor.android.tv_ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLifecycleOwner
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.tv_core.TvTordanorMediaObject
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_core.storeSubscriberPin
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel
import com.tordanor.android.tv_ui.presentation.mobile.compose.MobileTvScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Phone TV: the TV grid (MobileTvMainGridScreen) of a picked category; a locked channel asks the PIN, a blocked one is refused, a free one starts for the player. */
@RunWith(RobolectricTestRunner::class)
class MobileTvScreenTest {
    @Test
    fun gridShowsAPickedCategoryALockedChannelAsksThePinAndATapStartsAChannel() {
        storeSubscriberPin("1234")
        PinCodeLockedUtils.clear()
        val viewModel = MobileTvViewModel(TvUseCase(signedInRepository(), MasterBrain(), ChannelModel(), null))
        val dialogs = DialogManager()
        val host = ScreenHost {
            LocalLifecycleOwner.current.lifecycle.addObserver(viewModel)
            CompositionLocalProvider(LocalDialogManager provides dialogs) { MobileTvScreen(viewModel) {} }
        }
        host.waitFor("the channel grid") { "1. World News" in host.texts() }
        host.click("Kids")
        host.waitFor("the category's channels") { "4. Cartoon Land" in host.texts() }
        assertFalse("1. World News" in host.texts())

        // Cartoon Land is PIN-locked: the PIN is asked, nothing starts until the right one is typed.
        host.click("4. Cartoon Land")
        host.waitFor("the PIN dialog") { "Enter the PIN code to watch" in host.texts() }
        assertNull(viewModel.mediaObjectStateFlow.value)
        // Four digits are checked as typed: a wrong PIN is said so, the right one starts the channel.
        host.type("0000")
        host.waitFor("the wrong-PIN note") { "Wrong PIN code" in host.texts() }
        assertNull(viewModel.mediaObjectStateFlow.value)
        host.type("1234")
        host.waitFor("the media object") { viewModel.mediaObjectStateFlow.value != null }
        assertEquals(104, (viewModel.mediaObjectStateFlow.value as TvTordanorMediaObject).channel.id)
        // The grid comes back at the channel played.
        assertEquals(104, (viewModel.gridUiState.value as com.tordanor.android.tv_ui.presentation.TvMainUiState.ContentGridType).selectedChannel?.id)

        host.click("News")
        host.waitFor("the category's channels") { "2. Business Now" in host.texts() }
        host.click("2. Business Now")
        host.waitFor("the next channel") { (viewModel.mediaObjectStateFlow.value as TvTordanorMediaObject).channel.id == 102 }

        // Arena Abroad is blocked by the access list: the blocked popup is asked for, nothing starts.
        host.click("Sports")
        host.click("5. Arena Abroad")
        host.waitFor("the blocked popup") { dialogs.dialogDto.value?.isBlockedByAcl == true }
        assertEquals(102, (viewModel.mediaObjectStateFlow.value as TvTordanorMediaObject).channel.id)
        // Sport One is paid and not bought: its popup carries the price.
        dialogs.updateDialogDto(null)
        host.click("3. Sport One")
        host.waitFor("the paid popup") { dialogs.dialogDto.value?.priceSettings?.firstOrNull()?.price == 5.99 }
        host.close()
    }
}
