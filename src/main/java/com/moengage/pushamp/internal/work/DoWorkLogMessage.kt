package com.moengage.pushamp.internal.work

/**
 * Log messages of the sync worker: 0 = triggered, 1 = error, any other value = completed.
 */
internal class DoWorkLogMessage(
    private val worker: PushAmpSyncWorker,
    private val messageId: Int
) : () -> String {
    /**
     * Implements () -> String so it can be passed where a message lambda is expected.
     */
    override fun invoke(): String {
        return when (messageId) {
            0 -> "${worker.tag} doWork(): PushAmp sync worker triggered"
            1 -> "${worker.tag} doWork(): "
            else -> "${worker.tag} doWork(): PushAmp sync worker completed."
        }
    }
}
