/*
 * Views a UiState flow as a flow of selected streams by wrapping each downstream collector in
 * TitleStreamCollector; nothing runs until collect is called, and each call collects the upstream
 * again.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Stream

class TitleStreamFlow(
    private val upstream: Flow<StreamSearchHostViewModel.UiState>
) : Flow<Stream> {

    override suspend fun collect(collector: FlowCollector<Stream>) {
        val titleCollector: FlowCollector<StreamSearchHostViewModel.UiState> =
            TitleStreamCollector(collector)

        upstream.collect(titleCollector)
    }
}
