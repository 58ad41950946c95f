package com.tordanor.android.base_ui.compose.common

import androidx.compose.ui.focus.FocusRequester

/** The same request, for callers that pass the requester. */
fun saveRequest(requester: FocusRequester): Boolean = requester.saveRequest()
