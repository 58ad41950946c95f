package com.tordanor.android.data_net.base.entity

/** Marks a server reply that describes one playable media item. */
interface MediaEntityResponse
