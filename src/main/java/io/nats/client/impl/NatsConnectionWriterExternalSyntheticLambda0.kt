/*
 * Casts its two captured values to suit each role: a click callback taking a flag and an optional
 * url, or two byte arrays matched against a message.
 */
package io.nats.client.impl

import android.webkit.URLUtil
import com.moengage.inapp.listeners.OnClickActionListener
import com.moengage.inapp.model.ClickData
import java.util.function.Predicate
import kotlin.text.Regex

class NatsConnectionWriterExternalSyntheticLambda0(
    val first: Any?, val second: Any?,
) : Predicate<NatsMessage>, OnClickActionListener {

    override fun onClick(data: ClickData) {
        @Suppress("UNCHECKED_CAST")
        val function = first as (Boolean, String?) -> Unit
        val action = data.action
        when (action.actionType.ordinal) {
            // Passes the regex capture only when URLUtil accepts it as a url, otherwise null, with
            // the flag false.
            2 -> {
                // Pull the navigation url out of the action's text form
                val value = Regex("navigationUrl='(.*?)'")
                    .find(action.toString(), 0)
                    ?.groups
                    ?.get(1)
                    ?.value
                function.invoke(false, if (URLUtil.isValidUrl(value)) value else null)
            }
            7 -> function.invoke(action.toString().contains("show_native_rating=true", false), null)
        }
    }

    override fun test(message: NatsMessage): Boolean {
        // Through the nullable contentEquals, a null array matches only null protocol bytes.
        return (first as ByteArray?).contentEquals(
            message.protocolBytes
        ) || (second as ByteArray?).contentEquals(
            message.protocolBytes
        )
    }
}
