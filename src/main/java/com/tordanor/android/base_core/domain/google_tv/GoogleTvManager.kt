package com.tordanor.android.base_core.domain.google_tv

import android.content.Context
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_ui.compose.stb.google_tv.home_channel.HomeScreenChannelWorker
import dagger.Lazy
import kotlinx.coroutines.launch

/**
 * The media engine's link to the Google TV home channel and Watch Next rows: holds the app
 * context and the use case, which is only built once a row is fed (its repository comes later).
 * On a TV box it follows the master brain: a session's first content sync publishes the home
 * channel's rows, a log out deletes them.
 */
class GoogleTvManager(
    private val googleTvUseCase: Lazy<GoogleTvUseCase>,
    context: Context,
) : BaseUseCase {
    val appContext: Context = context.applicationContext

    val useCase: GoogleTvUseCase
        get() = googleTvUseCase.get()

    private val scope = DefaultDomainScope()

    /** The rows are published once a session. */
    @Volatile private var isPublished = false

    override fun onAction(action: Action) {}

    override suspend fun onBrainEvent(event: Event) {
        if (event is BrainEvent.ContentUpdatedEvent && !isPublished) {
            isPublished = true
            scope.launch {
                useCase.fillHomeRows()
                // Not after a log out meanwhile.
                if (isPublished) enqueue(delete = false)
            }
        } else if (event is BrainEvent.ClearEvent && !AppConfigProvider.config.isSessionValid()) {
            isPublished = false
            enqueue(delete = true)
        }
    }

    /** Runs [HomeScreenChannelWorker] (a newer run replaces one still waiting, as Watch Next's does). WorkManager starts here when the app has not started it. */
    private fun enqueue(delete: Boolean) {
        if (!WorkManager.isInitialized()) WorkManager.initialize(appContext, Configuration.Builder().build())
        val request = OneTimeWorkRequest.Builder(HomeScreenChannelWorker::class.java).setInputData(workDataOf("ACTION_DELETE" to delete)).build()
        WorkManager.getInstance(appContext).enqueueUniqueWork("HOME_CHANNEL", ExistingWorkPolicy.REPLACE, request)
    }
}
