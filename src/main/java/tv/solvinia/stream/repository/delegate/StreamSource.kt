package tv.solvinia.stream.repository.delegate

import kotlinx.coroutines.flow.Flow
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

/**
 * actionStreamToDetail may return null instead of a Flow, so callers must check it.
 */
interface StreamSource {
    suspend fun actionStreamToDetail(
        stream: Stream,
        subContent: VodContentEntity?,
    ): Flow<Detail>?
}
