/*
 * Pushes each received series list into the producer scope with non-suspending trySend, ignoring
 * its result when the channel cannot accept it.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.channels.ProducerScope
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

internal class SeriesListSender(
    private val scope: ProducerScope<List<VodContentEntity>>
) : (List<VodContentEntity>) -> Unit {

    override fun invoke(seriesList: List<VodContentEntity>) {
        scope.trySend(element = seriesList)
    }
}
