package tv.solvinia.stream.repository.delegate

import kotlinx.coroutines.flow.Flow
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

/**
 * Turns a stream of the list into the flow of its detail.
 */
interface StreamSource {
    suspend fun actionStreamToDetail(
        stream: Stream,
        entity: VodContentEntity,
    ): Flow<Detail>
}
