/*
 * Tests the home screen's view models and click handlers against a MainScreenRepository that
 * serves a fixed five-row layout. It fills the channel, movie and TV-show rows from
 * stubs/backend/data.json through ListSource. The tests check that mobile and stb view models keep
 * the rows' order and contents, and where see-all leads. They also check that an stb home created
 * after a ClearEvent stays Loading until its rows are read again, and that an external banner
 * opens the browser. The last test has a row click pass the lock, payment and navigation steps in
 * turn. All view models share one MasterBrain, and the other use cases they need are built on
 * unsupported().
 */
package com.tordanor.android.mainscreen_ui

import android.content.Intent
import com.google.gson.JsonParser
import java.io.File
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.stbSeeAllAction
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.content_set.ContentSet
import com.tordanor.android.base_core.domain.content_set.PaymentMethod
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.mainscreen_core.MainScreenAction
import com.tordanor.android.mainscreen_core.MainScreenRepository
import com.tordanor.android.mainscreen_core.MainScreenUseCase
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.StbMainScreenItemClick
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.MobileMainScreenVerticalRowsItemFilter
import com.tordanor.android.tv_core.TvAction
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_core.awaitThat
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import com.tordanor.android.tv_core.setupConfig
import com.tordanor.android.tv_core.unsupported
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * A paging source over a fixed list: every item is present from the start, so loading a page
     * does nothing and the list flow emits the same list once.
     */
    private class ListSource(override val dataList: List<BaseNameEntity?>) : PagingSource<BaseNameEntity> {
        override val additionalKeys: Map<String, String> = emptyMap()
        override fun loadPageIfNeed(index: Int) = Unit
        override fun linkListFlow() = flowOf(dataList)
    }

    /** The stand-in's data file: its channels, movies and TV shows, in the file's order. */
    private val data = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject
    /**
     * Pairs each entry's id with one of its fields, in file order; for example titles("movies",
     * "title") gives the movie ids and titles.
     */
    private fun titles(key: String, field: String) = data.getAsJsonArray(key).map { it.asJsonObject }.map { it.get("id").asInt to it.get(field).asString }

    /** The home layout: banners, channels, movies, TV shows, partner products. */
    private val rows = listOf<SourceDataType>(
        CustomSourceType.CustomBannerType(CustomData(7, "banners", CustomContentType.Banner)),
        CustomSourceType.CustomDataType(CustomData(3, "channels", CustomContentType.TvChannel)),
        CustomSourceType.CustomDataType(CustomData(4, "movies", CustomContentType.Vod)),
        CustomSourceType.CustomDataType(CustomData(6, "tv shows", CustomContentType.TvShow)),
        CustomSourceType.CustomDataType(CustomData(5, "partners", CustomContentType.PartnerProduct)),
    )

    private val repository = object : MainScreenRepository {
        override suspend fun getMainScreenRows() = DataResult.success(rows)
        override fun getRowSource(type: SourceDataType): PagingSource<BaseNameEntity> = ListSource(
            when (type.typeId) {
                3 -> titles("channels", "name").map { (id, name) -> ChannelItem(BaseChannel(id, name, id, null, false, true, null, null, null, false, listOf(1), "u"), null, false) }
                4 -> titles("movies", "title").map { (id, name) -> Movie(id = id, name = name, free = true) }
                6 -> titles("tvShows", "title").map { (id, name) -> TvShow(id = id, name = name, free = true) }
                else -> emptyList()
            }
        )
    }
    private val brain = MasterBrain()
    /**
     * Shared by the tests below, except the logout test, which builds its own use case.
     */
    private val useCase = MainScreenUseCase(repository, unsupported(), brain)

    /**
     * Builds a channel whose lock flag, free flag and price list vary, with an external id of
     * "ext-" plus the id.
     */
    private fun channel(id: Int, free: Boolean, locked: Boolean = false, prices: List<PriceSettings>? = null) =
        ChannelItem(BaseChannel(id, "Channel $id", id, null, locked, free, null, prices, "ext-$id", false, listOf(1), "u"), null, false)

    @Test
    fun homeRowsComeInTheServerOrderOnMobileAndStb() {
        val mobile = MainScreenViewModel(useCase, TvUseCase(unsupported(), brain, ChannelModel(), null), MoviesUseCase(unsupported(), brain, null), TvShowUseCase(unsupported(), brain, null))
        mobile.onCreateLogic()
        awaitThat { mobile.uiState.value is MainScreenUiStateMain.Content }
        // The mobile view model keeps the rows exactly as the repository returned them.
        assertEquals(listOf(7, 3, 4, 6, 5), (mobile.uiState.value as MainScreenUiStateMain.Content).source.rows.map { it.typeId })

        val stb = StbMainViewModel(useCase, TvUseCase(unsupported(), brain, ChannelModel(), null), CatchupUseCase(unsupported(), brain, null, ChannelModel()), MoviesUseCase(unsupported(), brain, null), TvShowUseCase(unsupported(), brain, null))
        stb.onCreateLogic()
        awaitThat { stb.uiState.value is MainScreenUiStateMain.Content }
        val content = stb.uiState.value as MainScreenUiStateMain.Content
        assertEquals(listOf(7, 3, 4, 6, 5), content.source.rows.map { it.typeId })
        // Each row's names match the data file in order, which shows the row sources are passed
        // through unchanged.
        assertEquals(titles("channels", "name").map { it.second }, content.source.rowSource(rows[1])!!.dataList.map { it!!.name })
        assertEquals(titles("movies", "title").map { it.second }, content.source.rowSource(rows[2])!!.dataList.map { it!!.name })
        assertEquals(titles("tvShows", "title").map { it.second }, content.source.rowSource(rows[3])!!.dataList.map { it!!.name })
        // See-all of the movie row opens the movies list of that row; of the show row, the TV-show section.
        val seeAll = stbSeeAllAction(rows[2], content.source.rowSource(rows[2])!!.dataList) as BrainAction.NavigateAction
        assertEquals(NavigationItems.MOVIE_MAIN, seeAll.toScreen)
        assertEquals(NavigationItems.TV_SHOW, (stbSeeAllAction(rows[3], content.source.rowSource(rows[3])!!.dataList) as MainScreenAction.SelectAction).to)
    }

    @Test
    fun aStbHomeOpenedAfterALogOutShowsLoadingUntilItsRowsAreReadAgain() {
        // getMainScreenRows awaits whatever deferred is current. The first one starts completed,
        // so the first home loads at once.
        val held = AtomicReference(CompletableDeferred(Unit))
        val useCase = MainScreenUseCase(object : MainScreenRepository by repository {
            // Delegating by repository keeps getRowSource and overrides only the row read.
            override suspend fun getMainScreenRows() = held.get().await().let { repository.getMainScreenRows() }
        }, unsupported(), brain)
        fun stbHome() = StbMainViewModel(useCase, TvUseCase(unsupported(), brain, ChannelModel(), null), CatchupUseCase(unsupported(), brain, null, ChannelModel()), MoviesUseCase(unsupported(), brain, null), TvShowUseCase(unsupported(), brain, null))
            .apply { onCreateLogic() }
        val first = stbHome()
        awaitThat { first.uiState.value is MainScreenUiStateMain.Content }

        // A fresh, uncompleted deferred is set before the clear, so the next row read blocks.
        held.set(CompletableDeferred())
        runBlocking { brain.sendEvent(BrainEvent.ClearEvent) }
        val second = stbHome()
        // After 300 ms the second home must still be Loading, not showing the rows the first home
        // read.
        Thread.sleep(300)
        assertEquals(MainScreenUiStateMain.Loading, second.uiState.value)
        // Releasing the read lets the second home reach Content.
        held.get().complete(Unit)
        awaitThat { second.uiState.value is MainScreenUiStateMain.Content }
    }

    @Test
    fun anExternalBannerOpensItsLinkInTheBrowser() {
        val context = RuntimeEnvironment.getApplication()
        val filter = MobileMainScreenVerticalRowsItemFilter(context)
        val banner = BannersContentEntity(1, "Promo", resourceType = "EXTERNAL", link = "https://example.org/promo")
        // The filter returns true when it handled the click itself, here by starting the browser.
        assertTrue(filter(banner, 0))
        // nextStartedActivity also consumes the intent, so the null check below only sees
        // activities started afterwards.
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/promo", intent.dataString)
        // A banner that opens a movie is left to the row's own click.
        assertEquals(false, filter(BannersContentEntity(2, "Film", resourceType = "INTERNAL", contentType = "VOD", contentId = 9), 1))
        assertNull(shadowOf(context).nextStartedActivity)
    }

    @Test
    fun aStbRowItemPassesTheLockAclAndPaymentGatesBeforeItsAction() {
        // Logs in as a non-guest and clears pin-lock state that other tests may have left.
        setupConfig(guest = false)
        PinCodeLockedUtils.clear()
        val dialogs = DialogManager()
        val stb = StbMainViewModel(useCase, TvUseCase(unsupported(), brain, ChannelModel(), null), CatchupUseCase(unsupported(), brain, null, ChannelModel()), MoviesUseCase(unsupported(), brain, null), TvShowUseCase(unsupported(), brain, null))
        // Clicks go to the use case's onAction; dialogs go to the local DialogManager.
        val click = StbMainScreenItemClick(dialogs, stb.mainScreenUseCase::onAction)
        val navigations = MutableStateFlow<List<BrainAction>>(emptyList())
        val scope = CoroutineScope(Dispatchers.IO)
        // Actions are collected on Dispatchers.IO, and the sleep gives the collector time to
        // subscribe before the first click.
        scope.launch { brain.actionFlow.collect { a -> navigations.value = navigations.value + a } }
        Thread.sleep(100)
        val type = rows[1]

        val locked = channel(11, free = true, locked = true)
        click(locked, type)
        // A locked channel stops at the locked-content dialog, which carries the clicked item.
        assertTrue((dialogs.dialogDto.value as LockedVodDialogDto).item == locked)

        val setPrice = PriceSettings(price = 3.0, paymentMethod = PaymentMethod.PER_SET, contentSet = ContentSet(4, "Sports", "set-4"))
        // A channel that is not free, with a per-set price, opens a payment dialog carrying the
        // channel id and its content set's external id.
        click(channel(12, free = false, prices = listOf(setPrice)), type)
        val payment = dialogs.dialogDto.value!!
        assertEquals(12, payment.id)
        assertEquals("set-4", payment.externalId)
        assertEquals(false, payment.isBlockedByAcl)

        // Cleared so the free channel's check starts from no dialog.
        dialogs.updateDialogDto(null)
        val free = channel(13, free = true)
        click(free, type)
        // A free, unlocked channel shows no dialog and instead navigates.
        assertNull(dialogs.dialogDto.value)
        awaitThat { navigations.value.any { it is BrainAction.NavigateAction } }
        // single() also checks that only one navigation was sent for the three clicks.
        val navigate = navigations.value.filterIsInstance<BrainAction.NavigateAction>().single()
        assertEquals(NavigationItems.HOME, navigate.toScreen)
        assertEquals(free, (navigate.args as TvAction.PlayChannel).channel)
        // The click also records the channel as the use case model's sub-selection.
        assertEquals(free, useCase.model.subSelected)
        scope.cancel()
    }
}
