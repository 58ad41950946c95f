// Stand-in for MoEngage's SdkInstance: one SDK instance with its logger, task handler and core controller.
package com.moengage.core.internal.model

import com.moengage.core.internal.CoreController
import com.moengage.core.internal.executor.TaskHandler
import com.moengage.core.internal.logger.Logger

class SdkInstance(val appId: String) {
    val logger = Logger()
    val taskHandler = TaskHandler()
    val core = CoreController(this)
}
