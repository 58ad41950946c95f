package com.tordanor.android.base_ui.partners

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.tordanor.android.analytics.AnalyticsTestSupport
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.systemTypePartners
import com.tordanor.android.base_core.paging.PagingRequestEngine
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.PagingWrapper
import com.tordanor.android.base_core.paging.SuccessPagingWrapper
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import com.tordanor.android.base_ui.partners.stb.StbPartnersVerticalGrid
import kotlinx.coroutines.CompletableDeferred
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.partners_product.PartnerProductAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.partners_product.PartnersProductUseCase
import com.tordanor.android.base_core.sse.SseContentType
import com.tordanor.android.base_core.sse.SseDataDto
import com.tordanor.android.base_ui.compose.UpdateEvent
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.UpdateHowToWatchResult
import com.tordanor.android.base_ui.compose.UpdateItem
import com.tordanor.android.base_ui.compose.mobile.components.popups.PartnersProductDialogDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.partners.compose.StbPartnersScreen
import com.tordanor.android.base_ui.partners.stb.StbPartnersProductViewModel
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.repository.parners_content.PartnerProductContentRepositoryImp
import com.tordanor.android.repository.parners_content.PartnersContentNetSource
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * Partner products on the stb screen against the backend stand-in: the grid, a product's
 * details with its purchase state, the play/purchase click before and after a purchase, and the
 * refresh that the purchase's SSE event brings, and the list's scroll to a selected product.
 */
@RunWith(RobolectricTestRunner::class)
class StbPartnersScreenTest {
    private fun findComposeRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findComposeRoot(v.getChildAt(i))?.let { return it }
        return null
    }
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    private fun SemanticsNode.texts() = all().mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } }
    private fun nodes(root: ViewRootForTest) = root.semanticsOwner.unmergedRootSemanticsNode.all()
    /** Frames come with the clock: a loading animation would otherwise ask for frame after frame and a step never ends. */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    // Short looper steps: a screen that animates draws a frame each step, so a long step costs many frames.
    private fun idle() = repeat(5) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
    /** Runs the main looper (the use case answers on Main) until [condition] holds, up to 10 s of wall time. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) idle()
        assertTrue(condition())
    }
    private fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()
    private fun button(root: ViewRootForTest) = nodes(root)
        .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.texts().any { t -> t == "How to watch" || t == "Go to app" } }
        .minBy { it.all().size }

    @Test
    fun gridDetailsPurchaseClickAndSseRefresh() {
        AnalyticsTestSupport.signIn()
        val net = PartnersContentNetSource(ApiGetImpl(BackendStandIn.baseUrl))
        runBlocking { net.api.login("demo", "demo1234", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null) }
        val brain = MasterBrain()
        val useCase = PartnersProductUseCase(PartnerProductContentRepositoryImp(net), brain)
        val viewModel = StbPartnersProductViewModel(useCase)
        val dialogs = DialogManager()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalDialogManager provides dialogs, LocalAppLocalizator provides AppLocalizator(activity)) {
                // As route 8 does: the model observes the screen's lifecycle.
                LocalLifecycleOwner.current.lifecycle.addObserver(viewModel)
                StbPartnersScreen(viewModel = viewModel)
            }
        }
        // The grid: the partners shelf's products, a card each.
        val list = { viewModel.uiState.value as? PartnersUiStateList.Content }
        waitFor { list()?.pagingSource?.dataList?.count { it != null } == 5 }
        assertEquals(listOf(601, 602, 603, 604, 605), list()!!.pagingSource.dataList.map { it!!.id })
        idle()
        val root = findComposeRoot(activity.window.decorView) ?: error("no compose view")
        val cards = nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        assertEquals(5, cards.size)
        val events = CopyOnWriteArrayList<UpdateEvent>()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch { viewModel.uiUpdater!!.updatedItemFlow.collect { events.add(it) } }

        // A card opens the product's details with its (unpaid) purchase state.
        cards[3].click()
        waitFor { (viewModel.uiState.value as? PartnersUiStateDetails.Content)?.selectedItem?.id == 604 }
        val details = viewModel.uiState.value as PartnersUiStateDetails.Content
        assertEquals("Kids Academy", details.selectedItem?.name)
        assertNull(details.selectedItem?.purchaseInfo)
        idle()
        assertTrue(nodes(root).flatMap { it.texts() }.contains("Kids Academy"))

        // Not bought: the click checks the payment state, which answers with the how-to-watch offer:
        // the product's purchase dialog.
        button(root).click()
        waitFor { events.any { it is UpdateHowToWatchResult && it.item.id == 604 } }
        waitFor { dialogs.dialogDto.value is PartnersProductDialogDto }
        assertEquals(604, dialogs.dialogDto.value!!.id)
        assertNull(dialogs.dialogDto.value!!.partnerProductAccess!!.purchaseInfo)

        // The purchase comes in as an SSE event: the product is refreshed in place and on the screen's bus.
        BackendStandIn.purchase("demo", "partner", 604)
        // Delivered off the main thread, as the SSE client does; the use case answers on Main.
        scope.launch { brain.sendEvent(BrainEvent.SseEvent(SseDataDto(SseContentType.PARTNER_PRODUCT_PURCHASE_EVENT, 604))) }
        waitFor { events.any { it is UpdateItem && it.item.id == 604 } }
        assertTrue((events.first { it is UpdateItem }.item as PartnerProductItem).purchaseInfo != null)
        // The update of the product closes its open purchase dialog.
        waitFor { dialogs.dialogDto.value == null }

        // Bought: the click hands the product to the partner dialog.
        button(root).click()
        val access = (dialogs.dialogDto.value as PartnersProductDialogDto).partnerProductAccess!!
        assertEquals(604, access.id)
        assertTrue(access.purchaseInfo != null)
        scope.cancel()
    }

    /** A log out drops the shown grid: the next session's screen reads the products again. */
    @Test
    fun theNextSessionsGridIsReadAgain() = runBlocking {
        AnalyticsTestSupport.signIn()
        val net = PartnersContentNetSource(ApiGetImpl(BackendStandIn.baseUrl))
        net.api.login("demo", "demo1234", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
        val brain = MasterBrain()
        val useCase = PartnersProductUseCase(PartnerProductContentRepositoryImp(net), brain)
        // A screen: a subscriber to the use case's events, then its first action.
        suspend fun open() = launch(Dispatchers.IO) { useCase.eventFlow.collect {} }.also {
            kotlinx.coroutines.delay(300)
            useCase.onAction(PartnerProductAction.Initial)
            com.tordanor.android.vod_core.awaitTrue { useCase.model.source != null }
        }
        val first = open()
        val shown = useCase.model.source
        first.cancel()
        brain.sendEvent(BrainEvent.ClearEvent)
        val second = open()
        assertTrue(useCase.model.source !== shown)
        second.cancel()
    }

    /** The grid's card of a product bought elsewhere turns to "Purchased" when the SSE event comes in. */
    @OptIn(ExperimentalComposeUiApi::class)
    @Test
    fun gridCardShowsThePurchaseThatAnSseEventBrings() {
        AnalyticsTestSupport.signIn()
        val net = PartnersContentNetSource(ApiGetImpl(BackendStandIn.baseUrl))
        runBlocking { net.api.login("demo", "demo1234", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null) }
        val brain = MasterBrain()
        val useCase = PartnersProductUseCase(PartnerProductContentRepositoryImp(net), brain)
        val viewModel = StbPartnersProductViewModel(useCase)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalDialogManager provides DialogManager(), LocalAppLocalizator provides AppLocalizator(activity)) {
                LocalLifecycleOwner.current.lifecycle.addObserver(viewModel)
                StbPartnersScreen(viewModel = viewModel)
            }
        }
        val root = { findComposeRoot(activity.window.decorView) }
        val texts = { root()?.let { r -> r.measureAndLayoutForTest(); nodes(r).mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } } }.orEmpty() }
        waitFor { (viewModel.uiState.value as? PartnersUiStateList.Content)?.pagingSource?.dataList?.count { it != null } == 5 }
        waitFor { texts().contains("partners") }
        idle()
        // Another test of this JVM may have bought a product already.
        val before = texts().count { it == "Purchased" }

        BackendStandIn.purchase("demo", "partner", 602)
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch { brain.sendEvent(BrainEvent.SseEvent(SseDataDto(SseContentType.PARTNER_PRODUCT_PURCHASE_EVENT, 602))) }
        // The product is changed in place; the grid's card is drawn anew on the bus's update.
        waitFor { texts().count { it == "Purchased" } == before + 1 }
        scope.cancel()
    }

    private val clicked = CopyOnWriteArrayList<Int>()
    private fun recordClick(action: PartnerProductAction) { (action as? PartnerProductAction.UpdateModel)?.selectedItem?.let { clicked.add(it.id) } }

    /** A list opened on a product of a later page scrolls to that product when its page comes in. */
    @OptIn(ExperimentalComposeUiApi::class)
    @Test
    fun theListScrollsToItsProductWhenTheProductsPageComesLater() {
        val secondPage = CompletableDeferred<Unit>()
        val products = (0 until 40).map { PartnerProductItem(id = 700 + it, name = "Product $it") }
        val engine = object : PagingRequestEngine<PartnerProductItem> {
            override val additionalKeys = emptyMap<String, String>()
            override suspend fun request(page: Int, perPage: Int): PagingWrapper<PartnerProductItem> {
                if (page > 0) secondPage.await()
                val content = products.drop(page * perPage).take(perPage)
                return SuccessPagingWrapper(page == 0, (page + 1) * perPage >= products.size, content, page, products.size)
            }
        }
        // As the use case builds it for a selected product: pages load until that product is in.
        val source = PagingSourceImpl(engine, DefaultPagingOptions(), PartnerProductItem::class.java, withKdi = 735)
        source.loadPageIfNeed(0)
        waitFor { source.dataList.size == 30 }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalDialogManager provides DialogManager(), LocalAppLocalizator provides AppLocalizator(activity)) {
                StbPartnersVerticalGrid(CustomSourceType.CustomDataType(systemTypePartners), source, 735, ::recordClick, "partners", { false })
            }
        }
        // The products whose cards are drawn: a click on each card tells its product.
        val drawn = {
            clicked.clear()
            findComposeRoot(activity.window.decorView)?.let { r -> r.measureAndLayoutForTest(); nodes(r).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.forEach { it.click() } }
            clicked.toList()
        }
        waitFor { 700 in drawn() }
        secondPage.complete(Unit)
        waitFor { 735 in drawn() }
    }
}
