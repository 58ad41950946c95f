package com.tordanor.android.base_core.domain.main_frame

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.InfoMessage
import com.tordanor.android.base_core.sse.SseDataDto
import kotlinx.coroutines.flow.Flow

/** The session the main frame keeps alive. */
interface MainFrameRepository {
    /** True when the stored session is past its expiry time. */
    fun isSessionExpired(): Boolean

    /** Asks the server for a fresh session; NO_SESSION when the user must log in again. */
    suspend fun refreshSession(): DataResult<Unit>

    /** The operator's announcement to show over the frame. */
    suspend fun getAnnouncement(): DataResult<InfoMessage>

    /** The server's pushes for the session, while it lasts. */
    fun serverEvents(): Flow<SseDataDto>

    /** Keeps the interface language for the next start. */
    fun saveAppLanguage(language: String)

    /** The settings' "auto-play channel": a session starts with the channel watched last. */
    fun isAutoPlayLastChannelActive(): Boolean
}
