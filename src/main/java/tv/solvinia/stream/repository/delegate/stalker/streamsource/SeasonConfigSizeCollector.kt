/*
 * Forwards the size of each emitted list to the wrapped Int collector; a value that is not a List
 * makes the cast throw.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.flow.FlowCollector

internal class SeasonConfigSizeCollector<T>(
    private val collector: FlowCollector<Int>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val seasonList = value as List<*>
        collector.emit(seasonList.size)
    }
}
