/*
 * Checks how UiUpdater routes posted CommonEvents to Compose int states: handleEventForAnySingle
 * bumps one state for a class name and item id, and handleEventForAnyList bumps entries of a map
 * keyed by item id. Each test launches the handlers as coroutines on Dispatchers.Default, waits
 * until they subscribe, posts one RefreshPaymentStateEvent, polls for the bump and then cancels
 * the handlers, which otherwise keep collecting.
 */
package com.tordanor.android.base_ui

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.handleEventForAnyList
import com.tordanor.android.base_ui.compose.handleEventForAnySingle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: the Compose state classes touch android.os classes, which a plain JVM
// cannot initialise (and a failed initialisation would break later Robolectric tests).
@RunWith(RobolectricTestRunner::class)
class UiUpdaterTest {
    /**
     * The class-name string the handlers filter by, as Movie::class.java.toString() gives it.
     */
    private val movieClass = Movie::class.java.toString()

    @Test
    fun sseRefreshReachesOnlyTheSubscriberOfThatItem() = runBlocking(Dispatchers.Default) {
        val updater = UiUpdater()
        // Counters the handler increments; 0 means no refresh has been seen.
        val watched = mutableIntStateOf(0)
        val other = mutableIntStateOf(0)
        val jobs = listOf(
            launch { updater.handleEventForAnySingle(watched, movieClass, 5) },
            launch { updater.handleEventForAnySingle(other, movieClass, 6) },
        )

        // Waits for two subscriptions, one per launched handler.
        updater.awaitSubscribers(2)
        // A Movie with id 5 matches only the handler registered for id 5, so the one for id 6
        // stays at 0.
        updater.postEvent(CommonEvent.RefreshPaymentStateEvent(Movie(5, "Five"), null, isSseEvent = true))
        withTimeout(5_000) { while (watched.intValue == 0) delay(10) }

        assertEquals(1, watched.intValue)
        assertEquals(0, other.intValue)
        // The handlers run until cancelled, and runBlocking waits for its children, so without
        // this the test would not end.
        jobs.forEach { it.cancelAndJoin() }
    }

    @Test
    fun bundleRefreshBumpsTheListedMoviesOfAList() = runBlocking(Dispatchers.Default) {
        val updater = UiUpdater()
        // States for movie ids 7 and 8, the keys the list handler matches against.
        val states = MutableScatterMap<Int, MutableIntState>().apply {
            put(7, mutableIntStateOf(0))
            put(8, mutableIntStateOf(0))
        }
        val job = launch { updater.handleEventForAnyList(states, movieClass) }

        updater.awaitSubscribers(1)
        // The bundle lists only vod id 7, so only that map entry is bumped.
        updater.postEvent(CommonEvent.RefreshPaymentStateEvent(BundleItem(1, "Bundle", vodIds = listOf(7)), null, isSseEvent = true))
        withTimeout(5_000) { while (states[7]!!.intValue == 0) delay(10) }

        assertEquals(1, states[7]!!.intValue)
        assertEquals(0, states[8]!!.intValue)
        // Cancels the collector so runBlocking can return.
        job.cancelAndJoin()
    }

    // The bus keeps no events, so a test posts only once its subscribers are listening.
    private suspend fun UiUpdater.awaitSubscribers(count: Int) {
        (updatedItemFlow as MutableSharedFlow<*>).subscriptionCount.first { it >= count }
    }
}
