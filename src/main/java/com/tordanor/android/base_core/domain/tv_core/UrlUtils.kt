package com.tordanor.android.base_core.domain.tv_core

import android.content.Context
import java.util.UUID

/**
 * Fills the placeholders of playback URLs. checkParamsForReplace puts in the player's size (in
 * dp, as last laid out); replaceParamsForSSAI puts in what server-side ad insertion asks for:
 * the app id, a per-request cache buster and a per-app-run session id.
 */
object UrlUtils {
    private const val PLAYER_WIDTH = "[PLAYER_WIDTH]"
    private const val PLAYER_HEIGHT = "[PLAYER_HEIGHT]"
    private const val APP_BUNDLE = "[APP_BUNDLE]"
    private const val CACHE_BUSTER = "[CACHEBUSTER]"
    private const val SESSION_ID = "[SESSION_ID]"

    @Volatile
    private var playerWidth: Int = 0

    @Volatile
    private var playerHeight: Int = 0

    private val sessionId: String = UUID.randomUUID().toString()

    fun setPlayerSize(width: Int, height: Int) {
        playerWidth = width
        playerHeight = height
    }

    fun checkParamsForReplace(context: Context, url: String?): String? {
        if (url == null) return null
        return url.replace(PLAYER_WIDTH, playerWidth.toString()).replace(PLAYER_HEIGHT, playerHeight.toString())
    }

    fun replaceParamsForSSAI(context: Context, url: String?): String? {
        if (url == null) return null
        return url.replace(APP_BUNDLE, context.packageName)
            .replace(CACHE_BUSTER, System.currentTimeMillis().toString())
            .replace(SESSION_ID, sessionId)
    }
}
