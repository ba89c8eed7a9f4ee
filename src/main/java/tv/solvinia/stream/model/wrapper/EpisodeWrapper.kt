/*
 * Pairs a Flow of integer config values with a Flow of paged Episode data.
 */
package tv.solvinia.stream.model.wrapper

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import tv.solvinia.stream.model.Episode

data class EpisodeWrapper(
    val configFlow: Flow<Int>,
    val pagingDataFlow: Flow<PagingData<Episode>>,
)
