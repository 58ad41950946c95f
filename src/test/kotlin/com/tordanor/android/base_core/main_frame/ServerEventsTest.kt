/*
 * Drives MainFrameUseCase through MasterBrain actions and events and watches what reaches
 * registered use cases and the frame's model flow. Repositories are mostly java.lang.reflect.Proxy
 * instances that answer by method name or return type; the first test instead goes through
 * MainFrameRepositoryImpl and the net data sources on an ApiGetImpl at BackendStandIn.baseUrl.
 * Each test polls shared state with delay inside withTimeout, so a missing event fails by timeout
 * instead of hanging. Global singletons such as AppConfigProvider.config.authData and
 * PinCodeLockedUtils are set before the actions that read them.
 */
package com.tordanor.android.base_core.main_frame

import org.robolectric.RobolectricTestRunner
import org.junit.runner.RunWith
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.main_frame.MainFrameRepository
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.AuthData
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MainFrameStateConfig
import com.tordanor.android.base_core.domain.main_frame.MainFrameUseCase
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.maintenance.MaintenanceRepository
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.sse.SseContentType
import com.tordanor.android.base_core.sse.SseDataDto
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.repository.login.data_source.LoginNetDataSource
import com.tordanor.android.repository.main_frame.MainFrameNetDataSource
import com.tordanor.android.repository.main_frame.MainFrameRepositoryImpl
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.tordanor.android.base_core.PinCodeLockedUtils
import org.junit.Test

/** Once a session starts, the frame passes the server's pushes to the features; a maintenance refresh makes them reload. */
@RunWith(RobolectricTestRunner::class)
class ServerEventsTest {
    /**
     * Builds a proxy of any interface: methods returning a Long, primitive or boxed, get
     * System.currentTimeMillis(), and every other method gets null.
     */
    private inline fun <reified T> nothingDue(): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, _ ->
        // Everything was refreshed just now: the session start has no maintenance to run.
        if (m.returnType == java.lang.Long.TYPE || m.returnType == java.lang.Long::class.java) System.currentTimeMillis() else null
    } as T

    @Test
    fun aPurchaseElsewhereReachesTheFeaturesAsAServerEventAfterAProfileSwitch() = runBlocking {
        // Logs the demo account in on the shared api, which both net data sources below reuse.
        val api = ApiGetImpl(BackendStandIn.baseUrl)
        api.login("demo", "demo1234", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
        val brain = MasterBrain()
        // A copy-on-write list, so events appended from the brain's coroutines cannot disturb the
        // scans the test makes while it waits.
        val seen = CopyOnWriteArrayList<Event>()
        // A use case that does nothing on actions and records every event the brain sends it.
        brain.registerUseCase(object : BaseUseCase {
            override fun onAction(action: Action) = Unit
            override suspend fun onBrainEvent(event: Event) { seen.add(event) }
        })
        val repository = MainFrameRepositoryImpl(nothingDue<SharedPreferencesGet>(), MainFrameNetDataSource(api), LoginNetDataSource(api))
        // Not stored: the test reaches it only through the brain it is given.
        MainFrameUseCase(repository, nothingDue<MaintenanceRepository>(), nothingDue<TVRepository>(), brain)

        brain.onAction(BrainAction.LoginDoneAction)
        // Triggers one purchase of item 603 and waits until the recorded SseEvents for item 603
        // reach the given count, then returns the latest; the count covers the whole test, so the
        // second call passes 2.
        suspend fun purchasedAndPushed(times: Int): SseDataDto {
            BackendStandIn.purchase("demo", "partner", 603)
            return withTimeout(10_000) {
                var pushed = emptyList<SseDataDto>()
                while (pushed.size < times) {
                    pushed = seen.filterIsInstance<BrainEvent.SseEvent>().map { it.sseDataDto }.filter { it.itemId == 603 }
                    // Pauses between scans so the pushing coroutines can run; withTimeout cancels
                    // at this suspension point after 10 seconds.
                    delay(50)
                }
                pushed.last()
            }
        }
        val pushed = purchasedAndPushed(1)
        // A profile switch drops the app's data and the PIN's unlock, not the session's pushes.
        PinCodeLockedUtils.pinCodeProvider = { "1234" }
        assertTrue(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("1234", 105))
        AppConfigProvider.config.authData = AuthData(sessionToken = "session")
        brain.sendEvent(BrainEvent.ClearEvent)
        // Checked with no waiting, so the unlock must already be gone when sendEvent returns.
        assertFalse(PinCodeLockedUtils.isLockedChannelEnable(105))
        // The helper counts every push for 603 so far, so 2 means one new push after the clear.
        purchasedAndPushed(2)
        // Checks the first push's type, using the value captured before the clear.
        assertEquals(SseContentType.PARTNER_PRODUCT_PURCHASE_EVENT, pushed.type)
        // A login (someone else's, after the session expired) locks it again too.
        assertTrue(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("1234", 105))
        brain.onAction(BrainAction.LoginDoneAction)
        // Unlike the clear, the lock after a login is awaited by polling until item 105 reports
        // locked.
        withTimeout(5_000) { while (PinCodeLockedUtils.isLockedChannelEnable(105)) delay(10) }
    }

    @Test
    fun aMaintenanceRefreshMakesTheShownTvListAndGuideLoadAgain() = runBlocking {
        // The only category the TV repository offers once synced.
        val news = CustomSourceType.CustomDataType(CustomData(1, "News", CustomContentType.TvChannel))
        // Set by the maintenance proxy's updateTvContent; from then on getTypesForTvMainScreen
        // returns the News category.
        var synced = false
        // Answers by method name: categories depend on synced, channel and guide loads succeed
        // with empty lists, and other calls return Unit.
        val tv = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TVRepository::class.java)) { _, m, _ ->
            when (m.name) {
                "getTypesForTvMainScreen" -> if (synced) listOf(news) else emptyList<SourceDataType>()
                "getTvChannels" -> DataResult.success(emptyList<ChannelItem>())
                "getEpgItemsByBaseChannels" -> DataResult.success(emptyList<Any>())
                else -> Unit
            }
        } as TVRepository
        // Everything is due; the TV update is the channel sync.
        val maintenance = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MaintenanceRepository::class.java)) { _, m, _ ->
            when {
                m.returnType == java.lang.Long.TYPE || m.returnType == java.lang.Long::class.java -> 0L
                // Long-returning methods are matched first, so only the rest reach the name
                // checks, and the TV sync is matched before the generic update branch.
                m.name == "updateTvContent" -> { synced = true; DataResult.success(Unit) }
                m.name.startsWith("update") -> DataResult.success(Unit)
                else -> Unit
            }
        } as MaintenanceRepository
        val brain = MasterBrain()
        // The frame gets the same tv proxy as the screens, so its maintenance and their reloads
        // see the same synced flag.
        val frame = MainFrameUseCase(nothingDue<MainFrameRepository>(), maintenance, tv, brain)
        // One ChannelModel is shared by the TV screen and the guide.
        val channels = ChannelModel()
        val useCase = TvUseCase(tv, brain, channels, null)
        val guide = EpgUseCase(tv, channels, brain)
        // The TV screen and the guide opened before the first sync ended: no categories yet.
        useCase.onAction(TvAction.InitialAction)
        guide.handleAction(EpgAction.InitialAction)
        // Waits for the TV use case's first load to finish before checking that it found no
        // category.
        withTimeout(5_000) { while (useCase.model.isLoading) delay(10) }
        assertEquals(null, useCase.model.selectedType)
        assertEquals(null, guide.model.selectedType)

        // runMaintenance is awaited directly and both selected types are checked without polling,
        // so the reload must be done by the time it returns.
        frame.runMaintenance()
        assertEquals(news, useCase.model.selectedType)
        assertEquals(news, guide.model.selectedType)
    }

    @Test
    fun aFailedChannelSyncShowsTheErrorAndItsRetrySyncsAgain() = runBlocking {
        AppConfigProvider.config.authData = AuthData(sessionToken = "session")
        // Counts updateTvContent calls; atomic because the proxy may be called from other threads.
        val syncs = java.util.concurrent.atomic.AtomicInteger()
        val maintenance = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MaintenanceRepository::class.java)) { _, m, _ ->
            when {
                m.returnType == java.lang.Long.TYPE || m.returnType == java.lang.Long::class.java -> 0L
                // The first sync finds the server down.
                m.name == "updateTvContent" -> if (syncs.incrementAndGet() == 1) DataResult.error<Unit>("Service down", 503) else DataResult.success(Unit)
                m.name.startsWith("update") -> DataResult.success(Unit)
                else -> Unit
            }
        } as MaintenanceRepository
        val brain = MasterBrain()
        val frame = MainFrameUseCase(nothingDue<MainFrameRepository>(), maintenance, nothingDue<TVRepository>(), brain)
        // The first run fails the TV sync with a 503 error result.
        frame.runMaintenance()
        // Polls the model until the frame shows an error state.
        withTimeout(5_000) { while (frame.modelFlow.value.domainState.stateConfig !is MainFrameStateConfig.Error) delay(10) }
        // BackAction on the error leads to the retry; the wait below needs both a second sync call
        // and the state config cleared to null.
        brain.onAction(BrainAction.BackAction)
        withTimeout(5_000) { while (syncs.get() < 2 || frame.modelFlow.value.domainState.stateConfig != null) delay(10) }
    }

    /** The frames follow the model's changes: a login (after a start or a log out) with no announcement must change it too. */
    @Test
    fun aLoginWithNoAnnouncementChangesTheFrameModel() = runBlocking {
        // Announcement lookups fail with 404, server events are an empty flow, and every other
        // method returns null.
        val noNews = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MainFrameRepository::class.java)) { _, m, _ ->
            when (m.name) {
                "getAnnouncement" -> DataResult.error<Unit>("No announcement", 404)
                "serverEvents" -> kotlinx.coroutines.flow.emptyFlow<SseDataDto>()
                else -> null
            }
        } as MainFrameRepository
        // Starts signed out, with empty auth data.
        AppConfigProvider.config.authData = AuthData()
        val brain = MasterBrain()
        val frame = MainFrameUseCase(noNews, nothingDue<MaintenanceRepository>(), nothingDue<TVRepository>(), brain)
        // Each round snapshots the model, sets a token, sends LoginDoneAction and waits for the
        // model to differ from the snapshot.
        repeat(2) { time ->
            // The start, then a log out.
            if (time == 1) {
                AppConfigProvider.config.authData = AuthData()
                brain.sendEvent(BrainEvent.ClearEvent)
            }
            // Compared with == below, so an equal model emitted again does not end the wait.
            val waiting = frame.modelFlow.value
            AppConfigProvider.config.authData = AuthData(sessionToken = "session")
            brain.onAction(BrainAction.LoginDoneAction)
            withTimeout(5_000) { while (frame.modelFlow.value == waiting) delay(10) }
        }
    }
}
