package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

/** Which part of a stb details screen is in view: the top (poster, buttons) or the middle (description). */
enum class StbDetailsContentUiState { Top, Mid }
