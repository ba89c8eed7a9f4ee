/*
 * Maps an upstream flow of lists to their sizes by collecting it through
 * SeasonConfigSizeCollector, emitting one count per upstream list only while collected.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SeasonConfigSizeFlow(
    private val upstream: Flow<List<*>>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(
            collector = SeasonConfigSizeCollector(
                collector = collector
            )
        )
    }
}
