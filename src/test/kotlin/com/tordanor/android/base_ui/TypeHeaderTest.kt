/*
 * Checks getTypeHeader on CustomSourceType values with Robolectric's application context: a bundle
 * type gives the opened bundle's name when the flag is true and the category name when it is
 * false.
 */
package com.tordanor.android.base_ui

import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_ui.common.getTypeHeader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TypeHeaderTest {
    @Test
    fun openedBundleNamesTheFullListOnly() {
        val context = RuntimeEnvironment.getApplication()
        val type = CustomSourceType.CustomBundleType(CustomData(7, "Bundles"), BundleItem(3, "Sport pack"))
        assertEquals("Sport pack", type.getTypeHeader(context, true))
        assertEquals("Bundles", type.getTypeHeader(context, false))
        // A plain category gives its own name even with the flag set.
        assertEquals("Films", CustomSourceType.CustomDataType(CustomData(8, "Films")).getTypeHeader(context, true))
    }
}
