/*
 * Pairs a Flow of integer config values with a Flow of paged Season data.
 */
package tv.solvinia.stream.model.wrapper

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import tv.solvinia.stream.model.Season

data class SeasonWrapper(
    val configFlow: Flow<Int>,
    val pagingDataFlow: Flow<PagingData<Season>>,
)
