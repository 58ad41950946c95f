/*
 * Drives the mobile home screen under Robolectric through a MainScreenViewModel fed by an
 * in-memory repository of one banner row and two channel rows, then reads the Compose semantics
 * tree to check what is drawn and to click items. The outcome of each click is read from one of
 * three places: the intent the activity started, the DialogManager's current dialogDto, or the
 * BrainAction list collected from the MasterBrain. The clicks must run in the written order,
 * because the PIN flow for channel 11 leaves one navigation recorded and the free-channel check
 * counts on it. The last two tests start the whole app frame against the local python server
 * started by BackendStandIn and follow the texts shown on screen.
 */
package com.tordanor.android.mainscreen_ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowDialog
import androidx.compose.ui.text.AnnotatedString
import com.tordanor.android.analytics.AnalyticsTestSupport
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.mainscreen_core.MainScreenRepository
import com.tordanor.android.mainscreen_core.MainScreenUseCase
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.MobileMainScreenComponent
import com.tordanor.android.tv_core.TvAction
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_core.setupConfig
import com.tordanor.android.tv_core.unsupported
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Mobile home: rows and banner carousel drawn, banner and row item clicks through their gates. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class MobileHomeScreenTest {
    /**
     * Holds a fixed list. loadPageIfNeed does nothing, so every item is present from the start,
     * and linkListFlow emits that one list once.
     */
    private class ListSource(override val dataList: List<BaseNameEntity?>) : PagingSource<BaseNameEntity> {
        override val additionalKeys: Map<String, String> = emptyMap()
        override fun loadPageIfNeed(index: Int) = Unit
        override fun linkListFlow() = flowOf(dataList)
    }

    /**
     * The flags choose which gate a click meets in the first test. The id is reused in the name
     * ("Channel 12") and in the external id ("ext-12"), and the payment popup check reads the
     * external id back.
     */
    private fun channel(id: Int, free: Boolean, locked: Boolean = false, acl: Boolean = false, prices: List<PriceSettings>? = null) =
        ChannelItem(BaseChannel(id, "Channel $id", id, null, locked, free, null, prices, "ext-$id", acl, listOf(1), "u"), null, false)

    /**
     * The row ids 7, 3 and 8 only keep the three rows apart; the titles are the row headers the
     * test looks for on screen.
     */
    private val banners = CustomSourceType.CustomBannerType(CustomData(7, "banners", CustomContentType.Banner))
    private val channels = CustomSourceType.CustomDataType(CustomData(3, "channels", CustomContentType.TvChannel))
    private val freeChannels = CustomSourceType.CustomDataType(CustomData(8, "free channels", CustomContentType.TvChannel))
    /**
     * Returns the rows in display order. getRowSource matches a type against these three fields by
     * equality, so each row gets its own list.
     */
    private val repository = object : MainScreenRepository {
        override suspend fun getMainScreenRows() = DataResult.success(listOf<SourceDataType>(banners, channels, freeChannels))
        override fun getRowSource(type: SourceDataType): PagingSource<BaseNameEntity> = ListSource(
            when (type) {
                // An EXTERNAL banner with a link, so a click is expected to start an ACTION_VIEW
                // intent for that link rather than navigate.
                banners -> listOf(BannersContentEntity(1, "Promo", resourceType = "EXTERNAL", link = "https://example.org/promo"))
                // One channel per gate: 11 is locked (PIN dialog), 12 is blocked by the access
                // list (ACL popup), and 13 is not free (payment popup).
                channels -> listOf(channel(11, free = true, locked = true), channel(12, free = true, acl = true), channel(13, free = false))
                else -> listOf(channel(14, free = true))
            },
        )
    }

    /**
     * Depth-first search of the view tree for the first view that is a Compose root. It returns
     * null when the tree holds none, and the callers turn that into an error or skip that dialog.
     */
    private fun findComposeRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findComposeRoot(v.getChildAt(i))?.let { return it }
        return null
    }
    /**
     * Pre-order flattening of a semantics subtree, the node itself first.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    /**
     * Each node's Text entries are joined with the default ", " separator, and nodes without text
     * are dropped, so a label can only match a node that carries that exact text.
     */
    private fun SemanticsNode.texts() = all().mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } }
    /** Runs a bounded number of main-thread tasks (a spinning loader never lets the looper go idle). */
    private fun idle() = repeat(5) {
        // The pause gives the Dispatchers.IO work (the repository and the brain collector) time to
        // post its results to the main looper before the tasks below run.
        Thread.sleep(20)
        com.tordanor.android.vod_core.unstickUiDispatcher()
        // At most 100 tasks per round and five rounds, so one idle() runs no more than 500
        // main-thread tasks even while an animation keeps posting new ones.
        repeat(100) { if (!shadowOf(Looper.getMainLooper()).isIdle) shadowOf(Looper.getMainLooper()).runOneTask() }
    }
    /** Waits up to 5 s for [condition], letting the main looper run meanwhile. */
    private fun await(condition: () -> Boolean) {
        // Each loop checks the condition first, so a condition that already holds returns at once
        // without running the looper. Past 5 s, check throws IllegalStateException("timed out").
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
        }
    }
    /** Clicks the innermost clickable node that shows [text]. */
    private fun click(root: ViewRootForTest, text: String) {
        // Among all unmerged nodes with an OnClick action whose subtree shows the text, minBy
        // keeps the one with the smallest subtree. For example a row container and the card inside
        // it both show "Channel 12", and the card wins. When no node matches, minBy throws
        // NoSuchElementException.
        root.semanticsOwner.unmergedRootSemanticsNode.all()
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && text in it.texts() }
            .minBy { it.all().size }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Lets recomposition run, so a dialog or a navigation caused by the click is visible to
        // the next assertion.
        idle()
    }

    @Test
    fun homeRowsAndBannerShowAndItemClicksPassTheirGates() {
        setupConfig(guest = false)
        PinCodeLockedUtils.clear()
        val brain = MasterBrain()
        // Copy-on-write because the collector adds actions from an IO thread while the test thread
        // reads the list.
        val navigations = CopyOnWriteArrayList<BrainAction>()
        val scope = CoroutineScope(Dispatchers.IO)
        // The collector is launched before the use case and view model get the brain, so it is
        // collecting before any action is produced.
        scope.launch { brain.actionFlow.collect { navigations.add(it) } }
        val useCase = MainScreenUseCase(repository, AnalyticsTestSupport.systemProvider(emptyMap()), brain)
        val viewModel = MainScreenViewModel(useCase, TvUseCase(unsupported(), brain, ChannelModel(), null), MoviesUseCase(unsupported(), brain, null), TvShowUseCase(unsupported(), brain, null))
        viewModel.onCreateLogic()
        // Waits for loaded content before composing, so the first frame already has the rows.
        await { viewModel.uiState.value is MainScreenUiStateMain.Content }

        val dialogs = DialogManager()
        // setup() runs the activity through its lifecycle to the resumed state, so setContent
        // composes at once.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // The test keeps its own DialogManager so it can read dialogDto after each click.
            CompositionLocalProvider(LocalDialogManager provides dialogs, LocalAppLocalizator provides AppLocalizator(activity)) {
                MobileMainScreenComponent(viewModel, exitDialog = {})
            }
        }
        idle()
        val root = findComposeRoot(activity.window.decorView) ?: error("no compose view")
        val shown = root.semanticsOwner.unmergedRootSemanticsNode.texts()
        // containsAll ignores any extra texts on screen, and the failure message lists everything
        // that was found.
        assertTrue(shown.toString(), shown.containsAll(listOf("Promo", "channels", "Channel 11", "Channel 12", "Channel 13", "free channels", "Channel 14")))

        // An external banner opens its link in the browser.
        click(root, "Promo")
        // The banner click is expected to have started exactly this intent; nextStartedActivity
        // returns the most recent intent not yet read.
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/promo", intent.dataString)

        // Locked: the PIN dialog, which plays the channel once the subscriber's PIN is typed.
        PinCodeLockedUtils.pinCodeProvider = { "1234" }
        click(root, "Channel 11")
        assertEquals(11, (dialogs.dialogDto.value as LockedVodDialogDto).item.id)
        idle()
        // The PIN field is found as the first SetText node inside a dialog that is still showing.
        // Setting its text to 1234 alone is expected to confirm the dialog, since no button is
        // clicked.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { d -> d.window?.decorView?.let(::findComposeRoot) }
            .flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }.first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("1234"))
        // A correct PIN ends in a PlayChannel navigation for channel 11; this is the first of the
        // two navigations counted further down.
        await { navigations.any { ((it as? BrainAction.NavigateAction)?.args as? TvAction.PlayChannel)?.channel?.id == 11 } }
        // The dialog is dismissed once the PIN is accepted.
        assertNull(dialogs.dialogDto.value)
        // Blocked by the access list: the ACL popup.
        click(root, "Channel 12")
        // Channel 12 opens the same dialogDto slot, flagged as an ACL block for id 12, and causes
        // no navigation.
        assertTrue(dialogs.dialogDto.value!!.isBlockedByAcl)
        assertEquals(12, dialogs.dialogDto.value!!.id)
        // Paid and not bought: the payment popup with the channel's own content set.
        click(root, "Channel 13")
        // Channel 13 is not an ACL case. Its popup carries the channel's external id, which is how
        // the payment popup finds the channel's content set.
        assertEquals(false, dialogs.dialogDto.value!!.isBlockedByAcl)
        assertEquals("ext-13", dialogs.dialogDto.value!!.externalId)
        // Free: no dialog, the channel plays on the home screen, which stays.
        dialogs.updateDialogDto(null)
        click(root, "Channel 14")
        assertNull(dialogs.dialogDto.value)
        // Exactly two navigations: channel 11 after the PIN and now channel 14. A navigation from
        // channel 12 or 13 would make the count 3, and the wait would then time out.
        await { navigations.filterIsInstance<BrainAction.NavigateAction>().size == 2 }
        val navigate = navigations.filterIsInstance<BrainAction.NavigateAction>().last()
        // The free channel plays with HOME as the target screen, so the home screen stays in
        // place.
        assertEquals(NavigationItems.HOME, navigate.toScreen)
        assertEquals(14, (navigate.args as TvAction.PlayChannel).channel.id)
        // Stops the collector coroutine so it does not outlive the test.
        scope.cancel()
    }

    /** From the app's start on a phone: a home row with a full list shows its see-all, which opens that list. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h2000dp")
    fun fromTheStartARowsSeeAllOpensItsList() {
        // Reading baseUrl starts the python server once per JVM and sets the backend.url system
        // property before the app frame is built.
        com.tordanor.android.repository.BackendStandIn.baseUrl
        val phone = com.tordanor.android.vod_core.AppFrame().logIn()
        // The movies row (the first with a full list) loaded, with its see-all (the first on screen).
        phone.await("see-all") { phone.texts().let { "Quiet River" in it && it.indexOf("See all") == it.indexOf("movies") + 1 } }
        phone.click("See all")
        // The list is open when one of its items shows and the home rows, tested by the "channels"
        // header, are gone.
        phone.await("the row's list") { "Classic 21" in phone.texts() && "channels" !in phone.texts() }
    }

    /** From the app's start on a phone: a banner of a movie opens the whole movie's details. */
    @Test
    fun fromTheStartAMovieBannerOpensItsDetails() {
        // Starts the python server and sets backend.url before the app frame reads it.
        com.tordanor.android.repository.BackendStandIn.baseUrl
        val phone = com.tordanor.android.vod_core.AppFrame().logIn()
        phone.await("the banner") { "Premiere Night" in phone.texts() }
        phone.click("Premiere Night")
        // The details are shown when both the movie's description and its Trailer action are on
        // screen.
        phone.await("the movie's details") { "Opening night at the old theatre." in phone.texts() && "Trailer" in phone.texts() }
    }
}
