/*
 * Each time it is invoked, supplies a new StalkerSearchPagingSource for a fixed query, server and
 * stream type. The API, manager, callback and VOD database all come from the delegate.
 */
package tv.solvinia.stream.repository.delegate.stalker

import androidx.paging.PagingSource
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.StreamServer
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerSearchPagingSource

internal class StalkerSearchPagingSourceFactory(
    private val query: String,
    private val server: StreamServer,
    private val streamType: StreamType,
    private val delegate: StalkerPolicyDelegate
) : () -> PagingSource<Int, VodContentEntity> {

    /**
     * A fresh instance per call is needed because Paging asks for a new PagingSource after every
     * invalidation and cannot reuse an old one.
     */
    override fun invoke(): PagingSource<Int, VodContentEntity> {
        return StalkerSearchPagingSource(
            query,
            server,
            streamType,
            delegate.api,
            delegate.manager,
            delegate.callback,
            delegate.vodDatabase
        )
    }
}
