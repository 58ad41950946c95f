package com.tordanor.android.base_core.domain.movie

import com.tordanor.android.base_core.domain.BaseNameEntity

/** Anything the movies section lists: a movie or a "see all" entry of a category. */
interface Vod : BaseNameEntity
