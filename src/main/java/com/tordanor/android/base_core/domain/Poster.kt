package com.tordanor.android.base_core.domain

enum class PosterOrientation {
    Horizontal,
    Vertical,
}

/** Card sizes of the rows: small, medium, large. */
enum class PosterSize {
    S,
    M,
    L,
}

/** How a grid lays out its cards. */
enum class GridPlacementStyle {
    VERTICAL,
    HORIZONTAL,
}
