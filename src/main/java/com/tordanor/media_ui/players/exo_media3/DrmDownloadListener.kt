/*
 * Loads a newly chosen item into the ExoPlayer wrapper and applies content steering track choices
 * to the running player. handleNewInternalItem clears the DRM engine's remembered key id and stops
 * its scope. It then resolves the playback URL and picks a start position. Items without DRM go to
 * prepare with a UDP or default data source mode, and DRM items go to prepareWithDrm.
 * refreshSelection later walks the player's selected track groups and hands video, audio and
 * subtitle formats that match the steering list to the wrapper's select methods.
 */
package com.tordanor.media_ui.players.exo_media3

import android.net.Uri

import androidx.media3.common.C
import androidx.media3.common.Player

import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import com.tordanor.android.base_core.domain.tv_core.UrlUtils
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.media_ui.players.content_steering.CSTrackDTO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DrmDownloadListener(val media: ExoPlayerMedia3) {

    fun handleNewInternalItem(item: SimpleMediaData?) {
        media.drmEngine.lastDrmPsshKid = null
        media.drmEngine.scope.onStop()
        // The playback URL goes through checkParamsForReplace and then replaceParamsForSSAI. A
        // null item, a null URL or a null result from either step ends as an empty string.
        val url = UrlUtils.replaceParamsForSSAI(
            media.context,
            UrlUtils.checkParamsForReplace(media.context, item?.mediaUrl?.playbackUrl) ?: "",
        ) ?: ""
        // If parsing throws, the fallback Uri.EMPTY has no scheme, so the item takes the default,
        // non-UDP path.
        val uri = try {
            SPlog.d("Exo", "try parse uri $url")
            Uri.parse(url)
        } catch (e: NullPointerException) {
            SPlog.d("Exo", "null pointer exception for parse uri $url")
            Uri.EMPTY
        }
        val playerItem = media.playerStateProvider.playerStateFlow.value.playerItem
        val streamType = playerItem?.streamType
        // For VOD the player's current position wins when a player exists. For example, a player
        // at 42000 ms resumes at 42000 even if the item says 0. Other stream types, or no player,
        // use the item's own startPosition.
        val startPosition = if (streamType == StreamType.Vod) (media.exo2PlayerFlow.value as Player?)?.currentPosition
            ?: item?.startPosition else item?.startPosition
        (media.exo2PlayerFlow.value as Player?)?.playWhenReady = media.playerStateProvider.selections?.providePlayWhenReady(true) ?: true
        val drm = item?.mediaUrl?.drm

        if (drm == null) {
            // The data source factory's mode is set before prepare is called: UDP mode only for a
            // "udp" scheme, default mode otherwise.
            if (uri.scheme == "udp") {
                media.mediaSourceFactory.currentMode = TordanorDataSourceFactory.TordanorDataSourceMode.UDP_MODE
                // A missing media id becomes -1, a missing poster becomes an empty string, and a
                // missing stream type is treated as VOD.
                val mediaItem = createMediaItem(
                    uri,
                    item?.mediaUrl?.id ?: -1,
                    thumbnailsUrl = playerItem?.posterUrl ?: "",
                    streamType = playerItem?.streamType ?: StreamType.Vod,
                )
                val isRewind = media.playerStateProvider.playerStateFlow.value.playerItem?.isRewind ?: false
                media.prepare(mediaItem, startPosition, isRewind)
            } else {
                media.mediaSourceFactory.currentMode = TordanorDataSourceFactory.TordanorDataSourceMode.DEFAULT_MODE
                val isRewind = media.playerStateProvider.playerStateFlow.value.playerItem?.isRewind ?: false
                val mediaItem = createMediaItem(
                    uri,
                    item?.mediaUrl?.id ?: -1,
                    thumbnailsUrl = playerItem?.posterUrl ?: "",
                    streamType = playerItem?.streamType ?: StreamType.Vod,
                )
                media.prepare(mediaItem, startPosition, isRewind)
            }
        } else {
            item.let {
                val isRewind = playerItem?.isRewind ?: false
                // The DRM path gets both the parsed Uri and the resolved URL string, along with
                // the whole mediaUrl that carries the DRM data.
                media.prepareWithDrm(item?.mediaUrl, uri, url, startPosition, isRewind)
            }
        }
    }

    /**
     * Runs on the main dispatcher because the player is read and changed there, so the call
     * returns before any selection is applied.
     */
    fun refreshSelection(selectedList: ArrayList<CSTrackDTO>) {
        media.scope.launch(Dispatchers.Main) {
            val tracks = media.exo2PlayerFlow.value?.currentTracks
            val player = media.exo2PlayerFlow.value
            // Nothing happens when there are no track groups, the steering list is empty or no
            // player exists. This guard also makes selectedList[0] below valid.
            if (tracks != null && tracks.groups.size > 0 && selectedList.isNotEmpty() && player != null) {
                for (index in 0 until tracks.groups.size) {
                    val group = tracks.groups[index]
                    if (group.isSelected) {
                        // An adaptive list is built only when no fixed quality has been chosen and
                        // the group is adaptive video. Otherwise single tracks are picked in the
                        // second pass.
                        if (media.playerStateProvider.selections?.quality == null && group.isAdaptiveSupported && group.mediaTrackGroup.type == C.TRACK_TYPE_VIDEO) {
                            var videoGroupTracks = mutableListOf<ExoTrackWrapperMedia3>()
                            for (i in 0 until group.length) {
                                val format = group.getTrackFormat(i)
                                // The group id is the part of a format id before the first colon,
                                // so "v1:720p" gives "v1". An id without a colon is used whole,
                                // and a null id gives null.
                                val groupId = format.id?.split(":")?.get(0)
                                // A format is added once for each steering entry it matches, by
                                // exact id or by group prefix. A format matching two entries is
                                // therefore listed twice.
                                selectedList.forEach {
                                    if (format.id == it.id) {
                                        ExoTrackWrapperMedia3(format, index, i, false).let { exoTracks ->
                                            SPlog.d("CSS", " VideoGroup Add ${exoTracks.trackIndex} ${exoTracks.format?.id} ${exoTracks.format?.label} ")
                                            videoGroupTracks.add(exoTracks)
                                        }
                                    } else if (groupId == it.videoGroupId) {
                                        ExoTrackWrapperMedia3(format, index, i, false).let { exoTracks ->
                                            SPlog.d("CSS", " VideoGroup Add ${exoTracks.trackIndex} ${exoTracks.format?.id} ${exoTracks.format?.label} ")
                                            videoGroupTracks.add(exoTracks)
                                        }
                                    } else {
                                        SPlog.d("CSS", " VideoGroup Not Added format.id=${format.id} selected.id=${it.id} ")
                                    }
                                }
                            }
                            // When no format matched, the list is empty and no adaptive video
                            // selection is made.
                            videoGroupTracks.forEach {
                                SPlog.d("CSS", " VideoGroup track ${it.caption} ${it.format?.label} ${it.format?.id}")
                                media.selectVideoTrackList(videoGroupTracks, media.playerStateProvider.selections)
                            }
                        } else {
                            SPlog.d("CSS", " NO VideoGroup ")
                        }
                        // Group ids come only from the first steering entry; later entries count
                        // only through their exact ids in the checks below.
                        val audioGroupId = selectedList[0].audioGroupId
                        val subtGroupId = selectedList[0].subtGroupId
                        val videoGroupId = selectedList[0].videoGroupId

                        // This second pass runs over the same group whatever the first pass did.
                        for (i in 0 until group.length) {
                            val format = group.getTrackFormat(i)
                            val groupId = format.id?.split(":")?.get(0)
                            val formatlabel = format.label
                            val formatId = format.id

                            // The branches are checked in order and the first match wins. The
                            // exact id and video group branches need a fixed quality, then the
                            // audio group and the subtitle group follow. Because null equals null,
                            // a format with no id matches a null group id from the steering entry.
                            if (selectedList.any { it.id == formatId }
                                && media.playerStateProvider.selections?.quality != null) {
                                media.selectVideoTrack(
                                    ExoTrackWrapperMedia3(format, index, i, false),
                                    media.playerStateProvider.selections,
                                )
                                SPlog.d("SELECTED", " selectVideoTrack By Id SELECTED format.id $formatId format.label $formatlabel")
                            } else if (groupId == videoGroupId && media.playerStateProvider.selections?.quality != null) {
                                media.selectVideoTrack(
                                    ExoTrackWrapperMedia3(format, index, i, false),
                                    media.playerStateProvider.selections,
                                )
                                SPlog.d("SELECTED", " selectVideoTrack groupId==selected.videoGroupId SELECTED format.id $formatId format.label $formatlabel")
                            } else if (groupId == audioGroupId) {
                                media.selectAudioTrack(
                                    ExoTrackWrapperMedia3(format, index, i, false),
                                    media.playerStateProvider.selections,
                                )
                                SPlog.d("SELECTED", " selectAudioTrack groupId==selected.videoGroupId format.id $formatId format.label $formatlabel")
                            } else if (groupId == subtGroupId) {
                                media.selectSubtitleTrack(
                                    ExoTrackWrapperMedia3(format, index, i, false),
                                    media.playerStateProvider.selections,
                                )
                                SPlog.d("SELECTED", " selectSubtitleTrack groupId==selected.videoGroupId SELECTED format.id $formatId format.label $formatlabel")
                            } else {
                                SPlog.d("SELECTED", " NOT format.id $formatId format.label $formatlabel")
                            }
                        }
                    }
                }
            }
        }
    }
}
