/*
 * Passes one argument to a stored callable, and the integer tag given at construction decides how
 * the argument is wrapped first. Tag 0 wraps a CategoryChannelDto's channelItem in SelectChannel,
 * tag 1 wraps a SourceDataType in SelectType, tag 2 passes an Action through unchanged, and any
 * other tag passes a TvShowEpisode through. The stored KFunction is cast to a one-argument
 * function on every call.
 */
package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.CategoryChannelDto
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.epg_core.entity.EpgAction.SelectChannel
import com.tordanor.android.epg_core.entity.EpgAction.SelectType

import kotlin.Unit
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KFunction

class StbEpgActionAdapter : Lambda<Unit>, Function1<Any, Unit> {
    private val classId: Int
    private var onAction: KFunction<*>? = null

    constructor(
        onAction: KFunction<*>,
        p2: Int
    ) : super(1) {
        classId = p2
        this.onAction = onAction
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any) {
        // If an argument does not match its tag's expected type, the cast throws
        // ClassCastException before onAction runs.
        when (classId) {
            0 ->
                (onAction as Function1<Any, Unit>).invoke(
                    SelectChannel(
                        (p1 as CategoryChannelDto).channelItem
                    )
                )
            1 ->
                (onAction as Function1<Any, Unit>).invoke(
                    SelectType(
                        p1 as SourceDataType
                    )
                )
            2 ->
                (onAction as Function1<Any, Unit>).invoke(p1 as Action)
            else ->
                (onAction as Function1<Any, Unit>).invoke(p1 as TvShowEpisode)
        }
    }
}
