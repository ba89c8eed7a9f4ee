/*
 * Pushes each batch of search results into the producer channel with trySend, which never
 * suspends. Its result is ignored, so a refused batch is dropped.
 */
package tv.solvinia.stream.repository.delegate.stalker

import kotlinx.coroutines.channels.ProducerScope
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

internal class StalkerSearchItemsSender(
    private val producer: ProducerScope<List<VodContentEntity>>
) : (List<VodContentEntity>) -> Unit {

    override fun invoke(items: List<VodContentEntity>) {
        producer.trySend(items)
    }
}
