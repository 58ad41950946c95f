package com.tordanor.android.base_ui.compose.common.entity

import androidx.compose.runtime.Immutable

/** A list handed to composables as one stable value, so a screen skips when the list is the same. */
@Immutable
data class ListDto<T>(val data: List<T>)
