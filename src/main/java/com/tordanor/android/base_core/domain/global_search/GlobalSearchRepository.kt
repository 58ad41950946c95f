package com.tordanor.android.base_core.domain.global_search

/** The back end's search over all sections. */
interface GlobalSearchRepository
