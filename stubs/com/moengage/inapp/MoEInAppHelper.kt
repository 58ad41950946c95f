// Stand-in for MoEngage's in-app helper: holds the app's click listener; no campaigns are fetched, so
// a click reaches the listener only through onActionClicked (what the SDK does when a user taps one).
package com.moengage.inapp

import com.moengage.inapp.listeners.OnClickActionListener
import com.moengage.inapp.model.ClickData

class MoEInAppHelper private constructor() {
    private var clickListener: OnClickActionListener? = null

    fun setClickActionListener(listener: OnClickActionListener) {
        clickListener = listener
    }

    fun onActionClicked(data: ClickData) {
        clickListener?.onClick(data)
    }

    companion object {
        private val instance = MoEInAppHelper()

        @JvmStatic
        fun getInstance(): MoEInAppHelper = instance
    }
}
