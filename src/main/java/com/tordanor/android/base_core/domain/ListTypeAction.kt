package com.tordanor.android.base_core.domain

/** Open a full list of a section. */
sealed class ListTypeAction : Action {
    object MoviesListAllContentTypeAction : ListTypeAction()
}
