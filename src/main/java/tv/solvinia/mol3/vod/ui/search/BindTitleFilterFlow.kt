/*
 * Wraps an upstream flow of selection and load pairs so that each collection sends its values
 * through BindTitleFilterCollector, which drops mismatched pairs.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.LoadedStream
import tv.solvinia.stream.model.Stream

internal class BindTitleFilterFlow(
    private val upstream: Flow<Pair<Stream, LoadedStream>>,
) : Flow<Pair<Stream, LoadedStream>> {
    override suspend fun collect(collector: FlowCollector<Pair<Stream, LoadedStream>>) {
        upstream.collect(BindTitleFilterCollector(collector))
    }
}
