/*
 * Checks that each use-case factory, given plain providers of Any, returns an instance of the
 * expected type from get(), with the trailing integer picking the case.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_core.ChannelModel_Factory
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_core.EpgUseCase_Factory
import javax.inject.Provider
import org.junit.Assert.assertTrue
import org.junit.Test

/** The merged factories build the TV, catch-up and guide use cases in the argument order of the component. */
class UseCaseFactoriesTest {
    @Test
    fun mergedFactoriesBuildTheUseCasesFromTheComponentsProviders() {
        // The lambda runs on every get(), so each call of get() makes a new FakeTvRepository with
        // no channels.
        val repository = Provider<Any> { FakeTvRepository(emptyList()) }
        val brain = MasterBrain()
        val brainProvider = Provider<Any> { brain }
        val channelModel = ChannelModel_Factory.create().get()
        val channelModelProvider = Provider<Any> { channelModel }
        val mediaHelper = Provider<Any> { Any() }

        assertTrue(TvUseCase_Factory(repository, brainProvider, channelModelProvider, mediaHelper, 0).get() is TvUseCase)
        // Selector 1 builds the catch-up use case. The media helper provider comes third here and
        // the channel model fourth, the reverse of the line above.
        assertTrue(TvUseCase_Factory(repository, brainProvider, mediaHelper, channelModelProvider, 1).get() is CatchupUseCase)
        assertTrue(EpgUseCase_Factory(repository, channelModelProvider, brainProvider, 0).get() is EpgUseCase)
    }
}
