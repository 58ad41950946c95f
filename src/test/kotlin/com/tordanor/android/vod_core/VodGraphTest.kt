package com.tordanor.android.vod_core

import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.di.`DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
import com.tordanor.android.live_events_ui.presentation.mobile.MobileLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel_Factory
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.repository.push.PushRepositoryImpl_Factory
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The main frames' view models of movies, TV shows and live events, as their subcomponents build them. */
@RunWith(RobolectricTestRunner::class)
class VodGraphTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // The value read is discarded: only the access matters, made once before any test in
            // the class and so before the graph is used.
            BackendStandIn.baseUrl
        }
    }

    @Test
    fun framesBuildTheVodViewModelsOverOneUseCaseEach() {
        // The component is cast to its implementation class to reach the use case providers it
        // exposes; the cast throws if the application holds another component.
        val graph = (RuntimeEnvironment.getApplication() as ApplicationTordanor).appComponent as `DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
        // Each factory takes a provider and a number, and the number picks the class: over the
        // same movies provider, 16 gives the phone model and 18 the box one.
        assertTrue(PushRepositoryImpl_Factory(graph.moviesUseCaseProvider, 16).get() is MobileMoviesViewModel)
        assertTrue(PushRepositoryImpl_Factory(graph.tvShowUseCaseProvider, 17).get() is MobileTvShowViewModel)
        assertTrue(PushRepositoryImpl_Factory(graph.moviesUseCaseProvider, 18).get() is StbMoviesViewModel)
        assertTrue(PushRepositoryImpl_Factory(graph.tvShowUseCaseProvider, 19).get() is StbTvShowViewModel)
        // Number 16 gives different classes from the two factories, so a number counts only within
        // its factory; here 15 and 16 pick the phone and box live events models.
        assertTrue(StbMyListViewModel_Factory(graph.liveEventsUseCaseProvider, 15).get() is MobileLiveEventsViewModel)
        assertTrue(StbMyListViewModel_Factory(graph.liveEventsUseCaseProvider, 16).get() is StbLiveEventsViewModel)
        // Phone and box share one use case per section.
        assertSame(graph.moviesUseCaseProvider.get(), graph.moviesUseCaseProvider.get())
    }
}
