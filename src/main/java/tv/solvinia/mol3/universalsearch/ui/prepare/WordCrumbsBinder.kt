/*
 * Keeps the word crumb row in sync with the host UI state.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import tv.solvinia.mol3.databinding.FragmentUniversalSearchPrepareBinding
import tv.solvinia.mol3.universalsearch.UsHostViewModel

// 워드 크럼프 상태 바인딩
class WordCrumbsBinder(
    private val uiState: StateFlow<UsHostViewModel.UiState>,
    private val binding: FragmentUniversalSearchPrepareBinding,
    private val fragment: UsPrepareFragment
) {
    /**
     * 크럼프 렌더러 준비
     */
    private val wordCrumbsRenderer = WordCrumbsRenderer(binding, fragment)

    suspend fun run() {
        // distinctUntilChanged compares lists with equals, so UI state changes that leave the
        // crumbs equal cause no re-render; collectLatest cancels a render still running when newer
        // crumbs arrive.
        WordCrumbsFlow(uiState).distinctUntilChanged().collectLatest {
            wordCrumbsRenderer.render(it)
        }
    }
}
