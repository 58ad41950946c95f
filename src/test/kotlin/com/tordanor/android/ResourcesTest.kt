/*
 * Checks under Robolectric that the app's string resources resolve through the generated R class.
 */
package com.tordanor.android

import com.freeworldnora.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun appResourcesLoadThroughR() {
        // The app_name string must read exactly "Tordanor TV".
        assertEquals("Tordanor TV", RuntimeEnvironment.getApplication().getString(R.string.app_name))
    }
}
