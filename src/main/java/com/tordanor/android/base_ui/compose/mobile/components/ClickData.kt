package com.tordanor.android.base_ui.compose.mobile.components

/** The actions of a details poster's buttons, handed over together. */
data class ClickData(
    val favoriteAction: () -> Unit,
    val trailerAction: () -> Unit,
    val playAction: () -> Unit,
)
