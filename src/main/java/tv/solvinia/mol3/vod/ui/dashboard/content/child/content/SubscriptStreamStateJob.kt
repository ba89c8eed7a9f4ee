/*
 * Restores a remembered stream selection: each time the load state or the selection flow emits,
 * the selection is searched for in the paged grid and, when found, selected and opened in the
 * detail page. Load state values are ignored and only retrigger the search; the fragment's
 * restoration flag ends it.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.leanback.paging.PagingDataAdapter
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction
import tv.solvinia.stream.model.Stream

internal class SubscriptStreamStateJob(
    private val loadState: Flow<LoadState>,
    private val selection: Flow<UiAction.StreamSelection>,
    private val fragment: DashboardContentFragment,
    private val adapter: PagingDataAdapter<Stream>,
    private val presenter: DashboardContentGridPresenter
) {
    // Restores a pending selection once: selects it in the grid and opens its detail page.
    suspend operator fun invoke() =
        loadState.combine(selection) { state, selection -> Pair(state, selection) }
            .collect { (_, selection) ->
                when (selection) {
                    is UiAction.StreamSelection.Payload -> {
                        // A miss leaves the flag false, so the next load state emission searches
                        // the grown list again.
                        if (!fragment.restoration) {
                            for (i in 0 until adapter.size()) {
                                // Matches by equality; a match at index 3 makes the presenter
                                // select position 3.
                                if (selection.selection == adapter[i]) {
                                    presenter.setSelectedPosition(i)
                                    fragment.findNavController().navigate(
                                        DashboardContentFragmentDirections.actionContentToDetail()
                                    )
                                    fragment.restoration = true
                                    break
                                }
                            }
                        }
                    }

                    else -> {
                        // Any non-payload selection means there is nothing to restore, so later
                        // searches are skipped.
                        fragment.restoration = true
                    }
                }
            }
}
