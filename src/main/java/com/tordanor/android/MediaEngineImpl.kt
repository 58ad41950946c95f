package com.tordanor.android

import android.content.Context
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.google_tv.GoogleTvManager
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_core.utils.ConnectionProvider
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.repository.media.MediaRepositoryImpl
import com.tordanor.media_core.MarlinProvider
import com.tordanor.media_ui.players.MediaEngine
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3
import java.lang.ref.WeakReference

/**
 * The app's media engine: builds the shared ExoPlayerMedia3 on first use and keeps what the
 * player pool needs to build more (context, repositories, providers). [lastPlayingObject] is the
 * item played last, held weakly.
 */
class MediaEngineImpl(
    val context: Context,
    val sharedPreferences: TordanorSharedPreferences,
    val mediaDb: MediaRepositoryImpl,
    val systemProvider: SystemProvider,
    val marlinProvider: MarlinProvider,
    val googleTvManager: GoogleTvManager,
    val connectionProvider: ConnectionProvider,
) : MediaEngine {

    var lastPlayingObject: WeakReference<TordanorMediaObject>? = null

    private val player: ExoPlayerMedia3 by lazy {
        ExoPlayerMedia3(context, mediaDb, systemProvider, marlinProvider, false, connectionProvider)
    }

    override fun providePlayer(): ExoPlayerMedia3 = player

    /** An item leaves the feed: it is no longer kept as the one played last. */
    fun removeFromStorage(mediaObject: TordanorMediaObject) {
        if (lastPlayingObject?.get() === mediaObject) lastPlayingObject = null
    }
}
