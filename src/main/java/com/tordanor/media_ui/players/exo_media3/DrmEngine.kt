package com.tordanor.media_ui.players.exo_media3

import android.media.MediaDrm
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.dash.DashUtil
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.DrmEntity
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.repository.media.MediaRepositoryImpl
import com.tordanor.media_core.DrmScheme
import com.tordanor.media_core.MarlinProvider
import com.tordanor.media_core.WidevineSecurityLevel
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The DRM side of the engine: which schemes this device can play, the Widevine security level,
 * the entity and scheme of the item being played, and the persistent (offline) Widevine license
 * for DASH items.
 */
class DrmEngine(
    val mediaDb: MediaRepositoryImpl,
    private val httpDataSourceFactory: OkHttpDataSource.Factory,
    private val drmDownloadListener: DrmDownloadListener,
    private val systemProvider: SystemProvider,
    private val marlinProvider: MarlinProvider,
) {
    val scope = DefaultDomainScope()

    var drmEntity: DrmEntity? = null
    var scheme: UUID? = null

    /** Key id (PSSH kid) of the license loaded last; cleared for each new item. */
    var lastDrmPsshKid: String? = null

    val widevineSecurityLevel: WidevineSecurityLevel by lazy {
        WidevineSecurityLevel.fromProperty(mediaDrmProperty(C.WIDEVINE_UUID, "securityLevel"))
    }

    /** Schemes offered to the server's license map, in the player's order of preference. */
    val drmSchemesSet: Set<DrmScheme> by lazy {
        buildSet {
            if (systemProvider.isUseMarlinDrm && marlinProvider.isMarlinAvailable()) add(DrmScheme.MARLIN)
            if (isSupported(C.WIDEVINE_UUID)) add(DrmScheme.WIDEVINE)
            if (isSupported(C.PLAYREADY_UUID)) add(DrmScheme.PLAYREADY)
        }
    }

    private fun isSupported(uuid: UUID): Boolean =
        try {
            MediaDrm.isCryptoSchemeSupported(uuid)
        } catch (e: Exception) {
            false
        }

    private fun mediaDrmProperty(uuid: UUID, name: String): String? {
        if (!isSupported(uuid)) return null
        var drm: MediaDrm? = null
        return try {
            drm = MediaDrm(uuid)
            drm.getPropertyString(name)
        } catch (e: Exception) {
            null
        } finally {
            drm?.release()
        }
    }

    /**
     * Plays a DASH Widevine item with a persistent license: the stored key set (the item's own, or
     * the one saved under its PSSH key id) is reused while it still has time left, otherwise the
     * license is fetched for the manifest's DRM init data and saved with its expiry. Any failure
     * falls back to the online license.
     */
    fun loadDashLicense(
        playbackUrl: String?,
        licenseUri: Uri,
        startPosition: Long?,
        mediaId: Any?,
        drmEntity: DrmEntity,
        scheme: UUID,
    ) {
        val media = drmDownloadListener.media
        val uri = Uri.parse(playbackUrl ?: licenseUri.toString())
        val playerItem = media.playerStateProvider.playerStateFlow.value.playerItem
        val streamType = playerItem?.streamType ?: StreamType.Vod
        val isRewind = playerItem?.isRewind ?: false
        scope.launch {
            val keySetId = withContext(Dispatchers.IO) { offlineKeySetId(uri, drmEntity) }
            val mediaItem = createMediaItem(
                uri,
                mediaId ?: -1,
                scheme,
                drmEntity.licenseUrl,
                drmEntity = drmEntity,
                thumbnailsUrl = playerItem?.posterUrl ?: "",
                streamType = streamType,
            ).let { item ->
                if (keySetId == null) item
                else item.buildUpon().setDrmConfiguration(
                    MediaItem.DrmConfiguration.Builder(scheme)
                        .setLicenseUri(drmEntity.licenseUrl)
                        .setKeySetId(keySetId)
                        .build()
                ).build()
            }
            withContext(Dispatchers.Main) { media.prepare(mediaItem, startPosition, isRewind) }
        }
    }

    private suspend fun offlineKeySetId(uri: Uri, drmEntity: DrmEntity): ByteArray? {
        val helper = OfflineLicenseHelper.newWidevineInstance(
            drmEntity.licenseUrl,
            httpDataSourceFactory,
            DrmSessionEventListener.EventDispatcher(),
        )
        val psshKid = drmEntity.drmPersistent?.drmPsshKid
        return try {
            val stored = drmEntity.drmPersistent?.keyId ?: psshKid?.let { mediaDb.getDrmLicense(it) }
            if (stored != null && helper.getLicenseDurationRemainingSec(stored).first > 0) {
                lastDrmPsshKid = psshKid
                return stored
            }
            val dataSource = httpDataSourceFactory.createDataSource()
            val manifest = DashUtil.loadManifest(dataSource, uri)
            val format = DashUtil.loadFormatWithDrmInitData(dataSource, manifest.getPeriod(0)) ?: return null
            val keySetId = helper.downloadLicense(format)
            lastDrmPsshKid = psshKid
            if (psshKid != null) {
                val remainingSec = helper.getLicenseDurationRemainingSec(keySetId).first
                mediaDb.saveDrmLicense(psshKid, keySetId, System.currentTimeMillis() + remainingSec * 1000)
            }
            SPlog.d("DRM", "offline license downloaded")
            keySetId
        } catch (e: Exception) {
            SPlog.e("DRM", "offline license failed ${e.message}")
            null
        } finally {
            helper.release()
        }
    }
}
