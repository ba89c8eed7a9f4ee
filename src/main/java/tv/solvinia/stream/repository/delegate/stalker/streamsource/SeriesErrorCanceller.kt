/*
 * Cancels the captured producer scope with the received StreamException as its cause, ending
 * production of series lists; packaged as a function value taking the error.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.exception.StreamException

internal class SeriesErrorCanceller(
    private val scope: ProducerScope<List<VodContentEntity>>
) : (StreamException) -> Unit {

    override fun invoke(error: StreamException) {
        scope.cancel(cause = error)
    }
}
