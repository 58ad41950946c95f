// Stand-in for MoEngage's event Properties: keeps the attributes added for one event, in insertion order.
package com.moengage.core

class Properties @JvmOverloads constructor(expectedSize: Int = 0) {

    private val values = LinkedHashMap<String, Any?>(maxOf(expectedSize, 16))

    /** The attributes added so far; a later add under the same key replaces the earlier value. */
    val attributes: Map<String, Any?>
        get() = LinkedHashMap(values)

    fun addAttribute(value: Any?, key: String): Properties {
        values[key] = value
        return this
    }

    override fun toString(): String = "Properties$values"
}
