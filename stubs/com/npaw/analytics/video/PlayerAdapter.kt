// Stand-in for NPAW's player adapter base: the player a video analytics adapter watches.
package com.npaw.analytics.video

abstract class PlayerAdapter<T>(val player: T)
