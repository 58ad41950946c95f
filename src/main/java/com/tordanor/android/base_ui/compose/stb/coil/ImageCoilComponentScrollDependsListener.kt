/*
 * Reports the outcome of a Coil image request by sending a log line to the server on error or
 * success, and does nothing on start or cancel.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.util._Calls

class ImageCoilComponentScrollDependsListener(
    private val logoUrl: LogoUrlDto?,
    private val successLogoUrl: LogoUrlDto?
) : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) = Unit
    override fun onCancel(request: ImageRequest) = Unit
    /**
     * The error and success messages read different DTOs, logoUrl here and successLogoUrl below,
     * and a null DTO prints as the text null.
     */
    override fun onError(request: ImageRequest, result: ErrorResult) {
        _Calls.sendLogsToServer("Error loading image: ${logoUrl?.logoUrl} ${result.throwable} ")
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        _Calls.sendLogsToServer("Success loading image: ${successLogoUrl?.logoUrl} ")
    }
}
