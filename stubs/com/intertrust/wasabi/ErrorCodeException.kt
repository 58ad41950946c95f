// Stand-in for Intertrust Wasabi's ErrorCodeException: turns a failing result code into an exception.
package com.intertrust.wasabi

class ErrorCodeException(val errorCode: Int) : Exception("Wasabi error $errorCode") {

    companion object {
        const val SUCCESS = 0

        /** Throws for any result below [SUCCESS]. */
        @JvmStatic
        @Throws(ErrorCodeException::class)
        fun checkResult(result: Int) {
            if (result < SUCCESS) throw ErrorCodeException(result)
        }
    }
}
