// Stand-in for MoEngage in-app ClickData: the action behind a click on an in-app message.
package com.moengage.inapp.model

import com.moengage.inapp.model.actions.Action

class ClickData(val action: Action)
