/*
 * Converts each page of VOD entities into a page of streams. For each entity it looks up the group
 * on the IO dispatcher to get the parental flag, then builds the stream through the delegate. The
 * converted page goes to the wrapped downstream collector.
 */
package tv.solvinia.stream.repository.delegate.stalker

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.isParental
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.StreamServer

internal class StalkerSearchFlowCollector<T>(
    private val collector: FlowCollector<PagingData<Stream>>,
    private val delegate: StalkerPolicyDelegate,
    private val server: StreamServer,
    private val streamType: StreamType
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The unchecked cast assumes the source only emits PagingData of VodContentEntity. The
        // suspending map lambda is applied to every item in the page.
        val pagingData = (value as PagingData<VodContentEntity>).map {
            // Entities without a group are looked up under group "0"
            val groupId = it.groupId ?: "0"

            // The database lookup runs on IO, and a missing group comes back as null.
            val category = withContext(Dispatchers.IO) {
                delegate.database.groupDao.getGroup(
                    it.serverId,
                    it.vodType,
                    groupId
                )
            }

            // A null category counts as non-parental, so an entity whose group row is absent is
            // never flagged parental.
            delegate.buildStream(
                server.identifier.protocol,
                server.identifier.serverId,
                streamType,
                groupId,
                it.vodId,
                category?.isParental() ?: false,
                it
            )
        }

        collector.emit(pagingData)
    }
}
