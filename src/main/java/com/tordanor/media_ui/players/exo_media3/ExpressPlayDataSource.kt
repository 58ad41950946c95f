package com.tordanor.media_ui.players.exo_media3

import android.net.Uri
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.UdpDataSource

/**
 * A Marlin (ExpressPlay) protected UDP stream. The stream is read from UDP; the ExpressPlay
 * license (token URL, IV and content id) must be present, otherwise opening fails with a DRM
 * license error. Decryption belongs to the Marlin runtime.
 */
@UnstableApi
class ExpressPlayDataSource(
    val licenseUrl: String,
    val expressPlayIv: String,
    val contentId: String,
) : BaseDataSource(true) {

    private val udp = UdpDataSource()

    override fun open(dataSpec: DataSpec): Long {
        if (licenseUrl.isEmpty() || contentId.isEmpty()) {
            throw DataSourceException(PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED)
        }
        transferInitializing(dataSpec)
        val length = udp.open(dataSpec)
        transferStarted(dataSpec)
        return length
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val read = udp.read(buffer, offset, length)
        if (read > 0) bytesTransferred(read)
        return read
    }

    override fun getUri(): Uri? = udp.uri

    override fun close() {
        udp.close()
        transferEnded()
    }
}
