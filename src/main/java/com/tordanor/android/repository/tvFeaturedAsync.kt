/*
 * Fetches featured TV content from the carousels repository using the TV featured system type.
 */
package com.tordanor.android.repository

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.getSystemTypeTvFeatured

suspend fun tvFeaturedAsync(
        repository: TVRepositoryImpl
): Content<*>? {
  // Returns null when the call returns null or carries no data.
  return repository.carouselsRepositoryImpl.getCustomDataFeatured(getSystemTypeTvFeatured())?.data
}
