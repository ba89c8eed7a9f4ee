/*
 * Filters pairs of selected stream and load result, passing a pair on unchanged only when both
 * sides are non-empty and their identifiers match.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.LoadedStream
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

// Passes a pair on only when the loaded detail belongs to the selected stream.
internal class BindTitleFilterCollector<T>(
    private val downstream: FlowCollector<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val (selected, loaded) = value as Pair<Stream, LoadedStream>
        // Any loaded state other than Payload maps to the empty detail, which the check below
        // rejects.
        val loadedDetail = when (loaded) {
            is LoadedStream.Payload -> loaded.loadedDetail
            else -> Detail.EMPTY_DETAIL
        }

        // Identifiers are compared only after both empty sentinels are ruled out. A selected id A
        // with a loaded id B is dropped.
        val shouldEmit =
            selected != Stream.EMPTY_STREAM &&
                loadedDetail != Detail.EMPTY_DETAIL &&
                selected.identifier == loadedDetail.identifier

        if (shouldEmit) {
            downstream.emit(value)
        }
    }
}
