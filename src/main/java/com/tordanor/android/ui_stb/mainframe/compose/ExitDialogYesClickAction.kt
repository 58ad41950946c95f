package com.tordanor.android.ui_stb.mainframe.compose

class ExitDialogYesClickAction(
    val exit: () -> Any?,
    val classId: Int
) : Function0<Unit> {

    /**
     * Id 27 here, and ids 0, 23 and 24 through invokeExit, take the non-returning path. Every
     * other id calls exit and drops its result.
     */
    override fun invoke() {
        when (classId) {
            27 -> exitWithoutReturn()
            else -> invokeExit()
        }
    }

    fun invokeExit() {
        when (classId) {
            0, 23, 24 -> exitWithoutReturn()
            else -> exit()
        }
    }

    // These variants wrap an exit that never returns; returning from it is an error
    @Suppress("UNCHECKED_CAST")
    private fun exitWithoutReturn(): Nothing = (exit as () -> Nothing)()
}
