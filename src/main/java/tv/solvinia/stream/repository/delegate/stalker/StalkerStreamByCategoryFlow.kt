/*
 * Cold flow wrapper: each collect subscribes to the upstream entity paging flow and routes its
 * emissions through a StalkerStreamByCategoryCollector. Every page set therefore reaches the
 * caller already converted to Streams for this category.
 */
package tv.solvinia.stream.repository.delegate.stalker

import androidx.paging.PagingData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Stream

class StalkerStreamByCategoryFlow(
    private val upstream: Flow<PagingData<VodContentEntity>>,
    private val delegate: StalkerPolicyDelegate,
    private val category: Category,
) : Flow<PagingData<Stream>> {

    override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) {
        upstream.collect(
            StalkerStreamByCategoryCollector(
                collector,
                delegate,
                category
            )
        )
    }
}
