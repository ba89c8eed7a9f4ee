/*
 * Maps a UI state flow to its word crumb lists by wrapping each collector in
 * WordCrumbsMapCollector.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Searchable

// 워드 크럼프 flow 변환
class WordCrumbsFlow(
    private val upstream: Flow<UsHostViewModel.UiState>
) : Flow<List<Searchable>> {
    override suspend fun collect(collector: FlowCollector<List<Searchable>>) {
        // Each collect call starts its own upstream collection.
        upstream.collect(WordCrumbsMapCollector(collector))
    }
}
