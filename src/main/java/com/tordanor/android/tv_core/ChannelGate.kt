package com.tordanor.android.tv_core

import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.isContentAvailable

/** What stands between the user and a channel's stream, checked in this order. */
enum class ChannelGate {
    OPEN,

    /** Parental lock: the PIN must unlock this channel first. */
    PIN,

    /** The operator's access list blocks the channel here. */
    ACL,

    /** Paid and not bought: a guest is sent to sign in. */
    GUEST,

    /** Paid and not bought by this subscriber. */
    PAID,
}

/** The first gate that holds: PIN lock, then ACL, then payment (guest or subscriber). */
fun channelGate(
    id: Int,
    locked: Boolean,
    isBlockedByAcl: Boolean,
    free: Boolean,
    purchaseInfo: PurchaseInfo?,
): ChannelGate = when {
    locked && !PinCodeLockedUtils.isLockedChannelEnable(id) -> ChannelGate.PIN
    isBlockedByAcl -> ChannelGate.ACL
    !isContentAvailable(free, purchaseInfo) ->
        if (AppConfigProvider.config.isGuestMode) ChannelGate.GUEST else ChannelGate.PAID
    else -> ChannelGate.OPEN
}
