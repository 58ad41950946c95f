// Stand-in for MoEngage's in-app click listener: told of each click on an in-app message's action.
package com.moengage.inapp.listeners

import com.moengage.inapp.model.ClickData

interface OnClickActionListener {
    fun onClick(data: ClickData)
}
