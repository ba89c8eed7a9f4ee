/*
 * Forwards the word crumb list of every UI state downstream, one emission per state.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Searchable

// 워드 크럼프 매핑 (Searchable 리스트 추출)
class WordCrumbsMapCollector(
    private val downstream: FlowCollector<List<Searchable>>
) : FlowCollector<UsHostViewModel.UiState> {
    override suspend fun emit(value: UsHostViewModel.UiState) {
        // Equal lists are still emitted; deduplication happens downstream.
        downstream.emit(value.wordCrumbs)
    }
}
