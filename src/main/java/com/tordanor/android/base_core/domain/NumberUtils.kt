package com.tordanor.android.base_core.domain

/** The string as an Int, or null when it is not a whole number in Int range. */
fun String.toIntOrNullSafe(): Int? = trim().toIntOrNull()
