package com.tordanor.android.base_core.domain

/** The interface theme the user picked; stored by name. */
enum class AppTheme {
    LIGHT,
    DARK,
}
