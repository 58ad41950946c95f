/*
 * Loads locally stored channel id and time records through the live repository's database source.
 */
package com.tordanor.android.repository

import com.tordanor.android.repository.tv.repository.LiveRepositoryImpl

suspend fun oldChannelsListAsync(
        repository: TVRepositoryImpl
) = (repository.liveRepository as LiveRepositoryImpl).dbSource.getChannelsIdTimeDto()
