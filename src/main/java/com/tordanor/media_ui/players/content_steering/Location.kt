/*
 * Pairs a URI with a service-location string and compares and hashes instances by both values.
 */
package com.tordanor.media_ui.players.content_steering

import android.net.Uri

import com.google.common.base.Objects

class Location(val url: Uri, val serviceLocation: String) {
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        } else if (obj !is Location) {
            return false
        } else {
            val location = obj
            // Guava's Objects.equal is null-tolerant and delegates to equals.
            return Objects.equal(url, location.url) && Objects.equal(
                serviceLocation,
                location.serviceLocation
            )
        }
    }

    override fun hashCode(): Int {
        // Hashes the same two fields equals compares, so equal locations always hash alike.
        return Objects.hashCode(url, serviceLocation)
    }
}
